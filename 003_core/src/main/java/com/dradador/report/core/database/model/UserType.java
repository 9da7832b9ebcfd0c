/*
 * Kinds of subject a grant names: user, role or anonymous.
 */
package com.dradador.report.core.database.model;

public enum UserType {

    user,
    role,
    anonymous
}
