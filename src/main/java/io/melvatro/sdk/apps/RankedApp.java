package io.melvatro.sdk.apps;

/**
 * An app as a scan of CoreService ranks it.
 */
public class RankedApp {
}
