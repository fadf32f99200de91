/*
 * Empty final class that declares no constants or other members.
 */
package com.ixrevik.guide;

public final class Constants {
}
