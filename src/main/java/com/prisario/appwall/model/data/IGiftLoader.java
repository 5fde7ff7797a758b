/*
 * Declares no members; GiftLocalLoader and GiftNetLoader both implement it.
 */
package com.prisario.appwall.model.data;

public interface IGiftLoader {

}
