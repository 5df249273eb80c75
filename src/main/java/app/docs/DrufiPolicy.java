/*
 * Names the two ways a device's document is opened: without Drufi or with it.
 */
package app.docs;

/**
 * Whether a device's document is opened for its use with Drufi or without.
 */
public enum DrufiPolicy {
    daWithoutDrufi,
    daWithDrufi
}
