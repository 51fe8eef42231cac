/*
 * Empty class with no members or behavior.
 */
package com.jaldevex.jpp;

public class SharedType222 {
}
