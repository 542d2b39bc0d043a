/*
 * Stand-in for the Arad framework's application settings; the app sets none.
 */
package com.beanu.arad;

public class AradApplicationConfig {
}
