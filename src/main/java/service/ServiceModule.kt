/*
 * Module that registers the SDK's own services with the ServiceManager. It does so in onInit,
 * once ServiceBootstrap (built after it in the module list) has published the manager. The
 * ThirdService is then built at once, so Adjust starts with the app.
 */
package service

import app.services.ServiceLocator
import factory.ServiceFactory
import module.BaseModule
import thirdparty.ThirdService

class ServiceModule(val factory: ServiceFactory) : BaseModule() {
    override fun onInit() {
        factory.registerCreators(ServiceLocator.getServiceManager())
    }

    override fun afterAppCreate() {
        ServiceLocator.getService(ThirdService::class.java)
    }
}
