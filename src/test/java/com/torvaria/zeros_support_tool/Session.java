package com.torvaria.zeros_support_tool;

import standin.ConsoleHost;

// A fresh console host, driven line by line as the README's start command reads them.
final class Session {
    private final ConsoleHost host;

    Session() {
        try {
            // A failed start is rethrown unchecked, so test classes can build a Session in a field
            // initializer.
            host = new ConsoleHost();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // Runs the lines in order and returns what the last one printed.
    String run(String... lines) {
        // With no lines the result is empty.
        String printed = "";
        for (String line : lines) {
            printed = host.run(line);
        }
        return printed;
    }
}
