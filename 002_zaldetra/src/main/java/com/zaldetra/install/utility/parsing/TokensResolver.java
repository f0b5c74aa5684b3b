package com.zaldetra.install.utility.parsing;

/**
 * Contract for replacing tokens in a string; how tokens are written and where their values come
 * from is left to implementations.
 */
public interface TokensResolver {
    /**
     * Given an input string containing zero or more tokens, replace those tokens with their values.
     *
     * @param input the string in which to look for a token
     * @return an output string with any tokens from the input string replaced with
     * their corresponding values
     */
    String resolveTokens(String input);
}
