/*
 * Three constants, GRANTED, DENIED and NOT_FOUND, for a permission's state.
 */
package com.lordefen.hongmu.runtimepermissions;

enum Permissions {
    GRANTED,
    DENIED,
    NOT_FOUND,
}
