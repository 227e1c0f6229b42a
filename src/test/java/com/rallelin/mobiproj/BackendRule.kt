/*
 * Ties one CctvBackend to each test. before() starts the server and publishes its base URL in the
 * "cctv.base_url" system property, and after() clears that property before stopping the server, so
 * a later test never sees an old address.
 */
package com.rallelin.mobiproj

import org.junit.rules.ExternalResource
import stubs.backend.CctvBackend

/**
 * Starts a fresh backend stand-in for each test and points the app at it through "cctv.base_url".
 */
class BackendRule : ExternalResource() {
    /**
     * Assigned in before(), so reading it outside a running test throws.
     */
    lateinit var backend: CctvBackend

    override fun before() {
        backend = CctvBackend().start()
        System.setProperty("cctv.base_url", backend.baseUrl)
    }

    override fun after() {
        System.clearProperty("cctv.base_url")
        backend.stop()
    }
}
