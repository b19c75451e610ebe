// Stand-in for the older command line (a host program, not rebuilt): it only shows what it was
// asked to run.
package com._1c.ring.cli;

public final class Ring {

    private Ring() {
    }

    public static void main(String[] args) {
        System.out.println("Older command line runs: " + String.join(" ", args));
    }
}
