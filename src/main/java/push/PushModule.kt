/*
 * A module of the SDK's start; it takes part in the module lifecycle and adds no work of its own.
 */
package push

import module.BaseModule

class PushModule : BaseModule()
