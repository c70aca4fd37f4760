/*
 * Public user type: a CurrentUser subclass adding no members.
 */
package com.tellelor.sdk.firebase;

import com.tellelor.sdk.data.modle.CurrentUser;

public class FireUser extends CurrentUser {
}
