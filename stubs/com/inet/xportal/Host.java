// Stand-in for the host platform that loads the plug-ins, and the start: runs the gateway stand-in, then
// serves the payment engines and data services on 127.0.0.1, with the settings of stubs/host.properties.
package com.inet.xportal;

import com.google.common.reflect.ClassPath;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.inet.xportal.module.web.bo.PaymentTransactionBO;
import com.inet.xportal.module.web.model.PaymentMethod;
import com.inet.xportal.module.web.model.PaymentTransaction;
import com.inet.xportal.payment.PaymentDataService;
import com.inet.xportal.payment.ProcessEngine;
import com.inet.xportal.payment.annotation.PaymentService;
import com.inet.xportal.web.action.AbstractBaseAction;
import com.inet.xportal.web.annotation.XPortalPageRequest;
import com.inet.xportal.web.exception.WebOSBOException;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSON;
import net.sf.json.JSONObject;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

import standin.Gateway;

public class Host extends HttpServlet {

    public final PaymentTransactionBO transactions;
    private final Map<String, ProcessEngine<?>> engines = new HashMap<>();
    private final Map<String, PaymentDataService> services = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /** One engine per @PaymentService class, built from its settings, and one service per @XPortalPageRequest. */
    private Host(Properties settings) throws Exception {
        Injector injector = Guice.createInjector();
        transactions = injector.getInstance(PaymentTransactionBO.class);
        for (ClassPath.ClassInfo info : ClassPath.from(Host.class.getClassLoader()).getTopLevelClassesRecursive("com.api")) {
            Class<?> type = info.load();
            PaymentService payment = type.getAnnotation(PaymentService.class);
            XPortalPageRequest page = type.getAnnotation(XPortalPageRequest.class);
            if (null != payment) {
                PaymentMethod method = new PaymentMethod(settings(settings, payment.name()));
                engines.put(payment.name(), (ProcessEngine<?>) type.getConstructor(PaymentMethod.class, String.class)
                        .newInstance(method, payment.name()));
            }
            if (null != page) {
                services.put(page.uri(), (PaymentDataService) injector.getInstance(type));
            }
        }
    }

    public static void main(String[] args) throws Exception {
        Properties settings = settings();
        Gateway.start(settings);
        start(settings);
    }

    public static Properties settings() throws IOException {
        Properties settings = new Properties();
        settings.load(Host.class.getResourceAsStream("/host.properties"));
        return settings;
    }

    /** The settings under "name.", without that prefix. */
    public static Map<String, String> settings(Properties settings, String name) {
        Map<String, String> attributes = new HashMap<>();
        settings.stringPropertyNames().stream().filter(key -> key.startsWith(name + "."))
                .forEach(key -> attributes.put(key.substring(name.length() + 1), settings.getProperty(key)));
        return attributes;
    }

    public static Host start(Properties settings) throws Exception {
        return serve(new Host(settings), settings.getProperty("host.port"));
    }

    /** Serves every path with the servlet on 127.0.0.1. */
    public static <S extends HttpServlet> S serve(S servlet, String port) throws Exception {
        Server server = new Server(new InetSocketAddress("127.0.0.1", Integer.parseInt(port)));
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(new ServletHolder(servlet), "/*");
        server.setHandler(context);
        server.start();
        return servlet;
    }

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String uri = request.getRequestURI().substring(1);
        String[] path = uri.split("/");
        AbstractBaseAction action = new AbstractBaseAction(request);
        Object answer;
        try {
            if ("payment".equals(path[0]) && path.length > 1 && engines.containsKey(path[1])) {
                answer = payment(engines.get(path[1]), path.length > 2 && "refund".equals(path[2]), action);
            } else if (services.containsKey(uri)) {
                PaymentDataService service = services.get(uri);
                Map<String, Object> data = new HashMap<>();
                action.getRequestBody(); // kept before a form body could be read as parameters
                request.getParameterMap().forEach((name, values) -> data.put(name, values[0]));
                answer = service.execute(engines.get(service.getPaymentService()), action, data);
            } else {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
        } catch (WebOSBOException ex) {
            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            answer = action.getViolation();
        }
        if (null != action.getRedirect()) {
            response.sendRedirect(action.getRedirect());
            return;
        }
        response.setContentType("application/json;charset=UTF-8");
        response.getWriter().write(answer instanceof JSON || answer instanceof org.json.JSONObject
                ? answer.toString() : gson.toJson(answer));
    }

    /** A new transaction for the request, paid through the engine; or the engine's refund. */
    private Object payment(ProcessEngine<?> engine, boolean refund, AbstractBaseAction action) throws IOException {
        JSONObject params = JSONObject.fromObject(action.getRequestBody());
        if (refund) {
            return engine.refund(params.optString("uuid"), params.optString("id"), engine.getCurrency(params),
                    new BigDecimal(params.optString("amount")));
        }
        PaymentTransaction transaction = new PaymentTransaction(UUID.randomUUID().toString(),
                engine.paymentAmount(params), engine.getCurrency(params), params);
        JsonObject answer = gson.toJsonTree(engine.verification(transaction, params)).getAsJsonObject();
        transactions.add(transaction);
        answer.addProperty("uuid", transaction.getUuid());
        return answer;
    }
}
