package ir.lormeto.photohide.api;

import a.w;

import c.m;

public class ApiClient {
    /**
     * The service is static, so every new ApiClient replaces the instance that all earlier clients
     * return from getService.
     */
    private static BackendService service;
    // Retrofit Stuff
    private w httpClient;

    // Creates a new instance of the API Client
    public ApiClient(){
        httpClient = new w();
        service = createRetrofit().a(BackendService.class);
    }

    // Creates retrofit object
    public m createRetrofit(){
        // The logger is set to log full request and response bodies, and it is added to the HTTP
        // client used by the returned object.
        a.b.a_2 loggingInterceptor = new a.b.a_2();
        loggingInterceptor.a(a.b.a_2.a_3.BODY);
        w.a_2 httpClientBuilder = new w.a_2();
        httpClientBuilder.a(loggingInterceptor);
        m.a_2 builder = new m.a_2()
                .a("http://api.example/FileLocker/")
                .a(c.a.a.a_2.a())
                .a(httpClientBuilder.a());
        return builder.a();
    }

    // Returns new static service
    public BackendService getService(){
        return service;
    }
}
