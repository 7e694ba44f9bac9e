/*
 * Declares an empty camera configuration type and an interface that supplies one.
 */
package cameraimpl

/** A camera configuration. */
class Config

interface ConfigProvider {
    fun getStore(): Config
}
