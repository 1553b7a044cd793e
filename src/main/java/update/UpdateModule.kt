/*
 * A module of the SDK's start; it takes part in the module lifecycle and adds no work of its own.
 */
package update

import module.BaseModule

class UpdateModule : BaseModule()
