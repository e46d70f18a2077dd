/*
 * Looks up the proxy the JVM's default ProxySelector picks for a URI, accepting only the http,
 * https, ftp and socket schemes and falling back to a direct connection.
 */
package de.selnotec.util;

import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.List;

public class ProxyHelper {


    public static Proxy findProxy(URI uri) throws IllegalArgumentException {
        Proxy prox;

        if(uri == null) {
            throw new IllegalArgumentException("Error no URI object wa specified");
        }

        // Switching on a null String throws NullPointerException, so a URI without a scheme fails
        // here.
        switch (uri.getScheme()) {
            case "http":
            case "ftp":
            case "https":
            case "socket":

                try {
                    ProxySelector selector = ProxySelector.getDefault();

                    List<Proxy> proxyList = selector.select(uri);

                    // Only the first proxy offered is used. An empty list, or an
                    // IllegalArgumentException from select, falls through to Proxy.NO_PROXY.
                    if (proxyList.size() > 0) {
                        if(proxyList.get(0)==null)
                            return Proxy.NO_PROXY;
                        else
                            return proxyList.get(0);
                    }
                } catch (IllegalArgumentException e){
                    e.printStackTrace();
                }
                prox = Proxy.NO_PROXY;
                break;
            default:
                throw new IllegalArgumentException("Error unknown protocol for proxy: " + uri.getScheme());
        }

        return prox;
    }
}
