package app.check.root

/**
 * Package names the app is released under; an app running under any other name has been
 * repackaged.
 */
object TrustedPackages {
    /**
     * Names match exactly, so a build under a suffixed application id is not in this set.
     */
    val packages = setOf("com.privatia")
}
