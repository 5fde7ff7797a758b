/*
 * Creates an ad agent for a given integer position.
 */
package com.prisario.adv.base.agent;

public interface IAdAgentFactory {

    IAdAgent createAdAgent(int position);
}
