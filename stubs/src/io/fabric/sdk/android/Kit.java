/*
 * Stand-in for Fabric's Kit (the crash-report SDK is an outside service, not rebuilt here):
 * one module that Fabric starts.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
