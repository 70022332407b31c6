/*
 * Stand-in for the obfuscated crash-reporting SDK kit that BaseApplication hands to a.a.a.a.f.a(...).
 * The SDK is not rebuilt: it holds nothing.
 */
package com.a.a;

public class a_2 {
}
