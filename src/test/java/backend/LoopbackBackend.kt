package backend

import org.junit.rules.ExternalResource

/**
 * The stand-in backend (stubs/backend) on a free loopback port for the length of a test (as a
 * @Rule) or of a class (as a @ClassRule), with the app pointed at it through -Dbackend.url and
 * -Dupdates.url.
 */
class LoopbackBackend : ExternalResource() {
    lateinit var server: BackendServer
        private set

    override fun before() {
        server = BackendServer.start(0)
        System.setProperty("backend.url", "http://127.0.0.1:${server.port}")
        System.setProperty("updates.url", "http://127.0.0.1:${server.port}")
    }

    override fun after() {
        testsupport.endScreens()
        server.stop()
        System.clearProperty("backend.url")
        System.clearProperty("updates.url")
    }
}
