#!/usr/bin/env python3
"""Stand-in for the Aliyun SMS gateway (dysmsapi.aliyuncs.com), which cannot be reached from here. It answers the
SendSms request that the Aliyun SDK sends for 010's AlidayuSmsSendTaskJob (RPC style: the parameters in the query
string or a form body, the reply in JSON), checks it as the gateway would, and prints each accepted message.

Start: python3 stubs/sms_stub.py [port]   (18202 by default); then set aliyunSmsDomain to 127.0.0.1:<port>.
"""
import json
import re
import sys
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

REQUIRED = ("AccessKeyId", "Signature", "SignatureMethod", "SignatureNonce", "Timestamp", "Version",
            "PhoneNumbers", "SignName", "TemplateCode")
MOBILE = re.compile(r"^(\+?86)?1\d{10}$")


def send_sms(p):
    if p.get("Action") != "SendSms":
        return 404, {"Code": "InvalidAction.NotFound", "Message": "Specified api is not found"}
    missing = [k for k in REQUIRED if not p.get(k)]
    if missing:
        return 400, {"Code": "MissingParameter", "Message": "missing " + ", ".join(missing)}
    if p["Version"] != "2017-05-25":
        return 400, {"Code": "InvalidVersion", "Message": "Specified parameter Version is not valid."}
    numbers = p["PhoneNumbers"].split(",")
    if len(numbers) > 1000:
        return 200, {"Code": "isv.MOBILE_COUNT_OVER_LIMIT", "Message": "more than 1000 numbers"}
    if not all(MOBILE.match(n.strip()) for n in numbers):
        return 200, {"Code": "isv.MOBILE_NUMBER_ILLEGAL", "Message": "illegal mobile number"}
    try:
        params = json.loads(p.get("TemplateParam") or "{}")
    except ValueError:
        return 200, {"Code": "isv.INVALID_JSON_PARAM", "Message": "TemplateParam is not valid JSON"}
    if not isinstance(params, dict):
        return 200, {"Code": "isv.INVALID_JSON_PARAM", "Message": "TemplateParam is not a JSON object"}
    print("SMS %s [%s] to %s: %s" % (p["TemplateCode"], p["SignName"], p["PhoneNumbers"],
                                     json.dumps(params, ensure_ascii=False)), flush=True)
    return 200, {"Code": "OK", "Message": "OK", "BizId": uuid.uuid4().hex[:20]}


class Gateway(BaseHTTPRequestHandler):
    def do_GET(self):
        self.handle_call("")

    def do_POST(self):
        self.handle_call(self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8"))

    def handle_call(self, body):
        p = {k: v[0] for k, v in parse_qs(urlparse(self.path).query).items()}
        p.update({k: v[0] for k, v in parse_qs(body).items()})
        status, data = send_sms(p)
        data["RequestId"] = str(uuid.uuid4()).upper()
        payload = json.dumps(data, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json;charset=utf-8")
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 18202
    print("SMS gateway stand-in on http://127.0.0.1:%d" % port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Gateway).serve_forever()
