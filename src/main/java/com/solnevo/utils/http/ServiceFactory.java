package com.solnevo.utils.http;

import c.c.b.j;

/**
 * Supplier for ServiceHolder's nontokenLazy. invoke builds a new service, without the accessToken
 * header, each time it is called.
 */
final class ServiceFactory extends j implements c.c.a.a_2 {
    public static final ServiceFactory INSTANCE = new ServiceFactory();

    @Override
    public Object invoke() {
        return this.createService();
    }

    public final ApiService createService() {
        return (new ApiService.ServiceBuilder()).createService();
    }

    ServiceFactory() {
        super(0);
    }
}
