/* Stand-in for Cobblemon's ShowdownActionResponse: the answer to one action request. */
package com.cobblemon.mod.common.battles;

public abstract class ShowdownActionResponse {
}
