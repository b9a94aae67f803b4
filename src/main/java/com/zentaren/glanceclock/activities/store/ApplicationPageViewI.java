/*
 * Declares an empty package-private interface that ApplicationPageActivity implements.
 */
package com.zentaren.glanceclock.activities.store;

interface ApplicationPageViewI {

}
