/*
 * An empty package-private interface with no members.
 */
package com.zentaren.glanceclock.activities.calibration_new;

interface ViewDependenceI {
}
