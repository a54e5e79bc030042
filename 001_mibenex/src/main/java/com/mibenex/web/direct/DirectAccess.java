/*
 * Forwards a call to another service found through Spring Cloud discovery. doRest posts the JSON
 * body to that service's /direct path, with the method as a query parameter, and answers the
 * response body as a string. A service with no registered instance raises BaseException with code
 * 10001.
 */
package com.mibenex.web.direct;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.cloud.client.ServiceInstance;
import org.springframework.cloud.client.discovery.DiscoveryClient;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * 直连其他服务：按服务名经注册发现找到服务实例，把方法名与请求体交给它的 /direct 接口，返回其应答
 */
@Component
public class DirectAccess {

    @Resource
    DiscoveryClient discoveryClient;
    @Resource
    RestTemplate restTemplate;

    public String doRest(String serviceName, String method, String body) {
        List<ServiceInstance> instances = discoveryClient.getInstances(serviceName);
        if (instances.isEmpty()) {
            throw new BaseException("10001", "找不到服务：" + serviceName);
        }
        // Only the first instance is used, so the method save becomes <instance
        // uri>/direct?method=save whatever other instances exist.
        String url = UriComponentsBuilder.fromUri(instances.get(0).getUri()).path("/direct")
                .queryParam("method", method).build().toUriString();
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        return restTemplate.postForObject(url, new HttpEntity<>(body, headers), String.class);
    }
}
