/*
 * Declares an empty public class with no fields or methods.
 */
package com.zentaren.glanceclock.activities.store;

public class AppKey {

}
