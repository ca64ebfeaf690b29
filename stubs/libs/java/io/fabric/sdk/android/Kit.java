// A small replacement for Fabric (io.fabric.sdk.android), which is not served here: a kit given to
// Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
