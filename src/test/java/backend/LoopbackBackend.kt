package backend

import org.junit.rules.ExternalResource
import org.junit.runner.Description
import org.junit.runners.model.Statement

/**
 * The stand-in backend (stubs/backend) on a free loopback port for the length of a test (as a
 * @Rule) or of a class (as a @ClassRule), with the app pointed at it through -Dbackend.url and
 * -Dupdates.url.
 */
class LoopbackBackend : ExternalResource() {
    lateinit var server: BackendServer
        private set

    private var perTest = false

    override fun apply(base: Statement, description: Description): Statement {
        perTest = description.isTest
        return super.apply(base, description)
    }

    override fun before() {
        server = BackendServer.start(0)
        System.setProperty("backend.url", "http://127.0.0.1:${server.port}")
        System.setProperty("updates.url", "http://127.0.0.1:${server.port}")
    }

    override fun after() {
        // As a class rule it ends after the tests have left the sandbox: nothing to end then.
        if (perTest) testsupport.endScreens()
        server.stop()
        System.clearProperty("backend.url")
        System.clearProperty("updates.url")
    }
}
