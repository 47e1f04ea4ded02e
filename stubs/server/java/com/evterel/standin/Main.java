// Stand-in backend for tests, not the real server. Start: mvn -q test-compile exec:java
//   -Dexec.classpathScope=test -Dexec.mainClass=com.evterel.standin.Main -Dexec.args="8090 1883"
package com.evterel.standin;

/** Runs the stand-in until killed. Args: httpPort mqttPort (defaults 8090 1883, 0 = a free port). */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        int mqttPort = args.length > 1 ? Integer.parseInt(args[1]) : 1883;
        StandIn s = StandIn.start(httpPort, mqttPort);
        s.verbose = true;
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("stand-in backend: " + s.baseUrl() + "  mqtt: " + s.mqttUri()
                + "  outside hosts (http and https proxy): localhost:" + s.proxyPort());
        Thread.currentThread().join();
    }
}
