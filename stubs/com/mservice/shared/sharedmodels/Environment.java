// Stand-in for MoMo's Java SDK, which no registry serves: where a request goes, and who sends it.
package com.mservice.shared.sharedmodels;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class Environment {

    private final String url;
    private final PartnerInfo partnerInfo;

    /** The target ("dev" or "prod") changes nothing here: the url is given whole. */
    public Environment(String url, PartnerInfo partnerInfo, String target) {
        this.url = url;
        this.partnerInfo = partnerInfo;
    }

    /** Adds the partner's code and access key, signs the request, POSTs it as JSON and reads the reply. */
    public <T> T execute(JsonObject request, Class<T> replyType) throws IOException {
        request.addProperty("partnerCode", partnerInfo.getPartnerCode());
        request.addProperty("accessKey", partnerInfo.getAccessKey());
        request.addProperty("signature", partnerInfo.sign(request));
        HttpPost post = new HttpPost(url);
        post.setEntity(new StringEntity(request.toString(), ContentType.APPLICATION_JSON));
        try (CloseableHttpClient client = HttpClients.createDefault()) {
            return new Gson().fromJson(EntityUtils.toString(client.execute(post).getEntity()), replyType);
        }
    }
}
