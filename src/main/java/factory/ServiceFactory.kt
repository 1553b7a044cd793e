/*
 * Tells the ServiceManager how to build the services the SDK itself provides: the game-server
 * UserService and the Adjust-backed ThirdService.
 */
package factory

import app.services.ServiceProvider
import login.UserService
import login.UserServiceImpl
import thirdparty.ThirdService
import thirdparty.ThirdServiceImpl

class ServiceFactory {
    fun registerCreators(provider: ServiceProvider) {
        provider.registerCreator(UserService::class.java) { _, _ -> UserServiceImpl() }
        provider.registerCreator(ThirdService::class.java) { context, _ -> ThirdServiceImpl(context) }
    }
}
