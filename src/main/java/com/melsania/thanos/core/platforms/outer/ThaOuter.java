/*
 * Declares an empty class with no fields or methods.
 */
package com.melsania.thanos.core.platforms.outer;

public class ThaOuter {

}
