/*
 * Declares a type with no fields or methods, so it holds no data.
 */
package com.ralvatia.android.models.LogoutModel;

public class Result {
}
