/*
 * Entry point whose main is empty, so running it does nothing.
 */
package test;

import java.io.IOException;

public class Test {
    public static void main(String[] args) throws IOException {
    }
}
