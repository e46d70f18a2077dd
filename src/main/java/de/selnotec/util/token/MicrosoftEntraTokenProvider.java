/*
 * Obtains an access token through the OAuth client-credentials flow using MSAL4J with a client
 * secret and a tenant-specific authority. The constructor stores the credentials and fixes a
 * single scope. Each getAccessToken call builds a credential, an application and a request, then
 * blocks until the asynchronous result arrives and returns the raw token string.
 */
package de.selnotec.util.token;

import com.microsoft.aad.msal4j.ClientCredentialFactory;
import com.microsoft.aad.msal4j.ClientCredentialParameters;
import com.microsoft.aad.msal4j.ConfidentialClientApplication;
import com.microsoft.aad.msal4j.IAuthenticationResult;
import com.microsoft.aad.msal4j.IClientCredential;

import java.net.MalformedURLException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MicrosoftEntraTokenProvider {

    private final String clientId;
    private final String clientSecret;
    private final String tenantId;
    private final Set<String> scopes;

    public MicrosoftEntraTokenProvider( String clientId,String clientSecret, String tenantId ) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.tenantId = tenantId;
        // Immutable one-entry set; the .default suffix asks for the permissions already granted to
        // the application rather than naming them individually.
        this.scopes = Collections.singleton("https://outlook.office365.com/.default");
    }


    /**
     * Failures reach the caller as a RuntimeException wrapping the cause, not as the declared
     * checked exceptions.
     */
    public String getAccessToken() throws MalformedURLException, ExecutionException, InterruptedException {
        // A PrivilegedAction cannot throw checked exceptions, so everything inside is wrapped in
        // RuntimeException.
        return AccessController.doPrivileged((PrivilegedAction<String>) () -> {
            try {
                IClientCredential credential = ClientCredentialFactory.createFromSecret(this.clientSecret);
                // A new executor and client application are built on every call, so no token is
                // cached between calls; the executor is shut down when the call ends.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                ConfidentialClientApplication app = ConfidentialClientApplication
                        .builder(this.clientId, credential)
                        .authority("https://login.microsoftonline.com/" + this.tenantId)
                        .executorService(executor)
                        .build();

                ClientCredentialParameters params = ClientCredentialParameters
                        .builder(this.scopes)
                        .build();

                IAuthenticationResult result = null;
                try {
                    // get() blocks the calling thread until the request finishes on the executor's
                    // thread.
                    result = app.acquireToken(params).get();
                } catch (InterruptedException | ExecutionException e) {
                    throw new RuntimeException(e);
                } finally {
                    // Runs on success and failure alike, so the thread is always released.
                    executor.shutdown();
                }
                // result is non-null here, because a failed get() has already thrown.
                return result.accessToken();
            } catch (MalformedURLException e) {
               throw new RuntimeException(e);
            }
        });
    }
}
