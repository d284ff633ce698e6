// Stand-in for the DrawableBadge library, which no registry here serves: own code, only what this app calls.
package com.minibugdev.drawablebadge;

/**
 * The corner of the drawable that the badge is drawn in.
 */
public enum BadgePosition {
    TOP_LEFT,
    TOP_RIGHT
}
