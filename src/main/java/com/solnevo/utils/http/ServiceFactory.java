/*
 * Supplies the no-argument initializer for ServiceHolder's lazy no-token client. invoke builds an
 * ApiService through a new ServiceBuilder's createService, with no token header map passed in.
 */
package com.solnevo.utils.http;

import kotlin.jvm.internal.Lambda;

final class ServiceFactory extends Lambda implements kotlin.jvm.functions.Function0 {
    public static final ServiceFactory INSTANCE = new ServiceFactory();

    @Override
    public Object invoke() {
        return this.createService();
    }

    public final ApiService createService() {
        return (new ApiService.ServiceBuilder()).createService();
    }

    ServiceFactory() {
        // Arity 0 matches Function0's invoke, which takes no arguments.
        super(0);
    }
}
