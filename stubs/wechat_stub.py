#!/usr/bin/env python3
"""Stand-in for the WeChat Work and WeChat OAuth hosts (qyapi.weixin.qq.com, api.weixin.qq.com, open.weixin.qq.com), a sign-in
and messaging service that cannot be reached from here. It answers the calls that 011_weixin (WeiXinOAuth,
WeixinConfig) and 010's QYWeiXinSendTaskJob make, from what they send, with no users of its own:

  GET  /connect/oauth2/authorize?appid=&redirect_uri=&state=&userid=   the sign-in page: the user id given here
       signs in, a one-time code is issued and the browser is sent to redirect_uri?code=...&state=...
  GET  /cgi-bin/gettoken?corpid=&corpsecret=                            a corp access_token (7200 s)
  GET  /cgi-bin/user/getuserinfo?access_token=&code=                    the UserId the code was issued for
  GET  /sns/oauth2/access_token?appid=&secret=&code=&grant_type=authorization_code   an OAuth token and openid
  GET  /sns/userinfo?access_token=&openid=                              the user behind that OAuth token
  POST /cgi-bin/message/send?access_token=                              an application message (printed here)

Start: python3 stubs/wechat_stub.py [port]   (18201 by default); then set qyweixinApiUrl, weixinApiUrl and
weixinOpenUrl to http://127.0.0.1:<port>.
"""
import hashlib
import json
import sys
import time
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlencode, urlparse

TOKEN_SECONDS = 7200
corp_tokens = {}   # access_token -> (corpid, expiry)
codes = {}         # code -> user id
oauth_tokens = {}  # access_token -> (openid, user id, expiry)


def error(code, msg):
    return {"errcode": code, "errmsg": msg}


def live(table, token):
    entry = table.get(token)
    if entry is None or entry[-1] < time.time():
        return None
    return entry


class WeChat(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        if url.path == "/connect/oauth2/authorize":
            return self.authorize(q)
        routes = {"/cgi-bin/gettoken": self.gettoken, "/cgi-bin/user/getuserinfo": self.getuserinfo,
                  "/sns/oauth2/access_token": self.oauth_token, "/sns/userinfo": self.userinfo}
        handler = routes.get(url.path)
        self.reply(handler(q) if handler else error(404, "unknown api " + url.path))

    def do_POST(self):
        url = urlparse(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8")
        if url.path != "/cgi-bin/message/send":
            return self.reply(error(404, "unknown api " + url.path))
        self.reply(self.send_message(q, body))

    def authorize(self, q):
        if not q.get("redirect_uri") or not q.get("userid"):
            return self.reply(error(41008, "redirect_uri and userid are required"))
        code = uuid.uuid4().hex
        codes[code] = q["userid"]
        target = q["redirect_uri"] + ("&" if "?" in q["redirect_uri"] else "?")
        self.send_response(302)
        self.send_header("Location", target + urlencode({"code": code, "state": q.get("state", "")}))
        self.end_headers()

    def gettoken(self, q):
        if not q.get("corpid"):
            return error(41002, "missing corpid")
        if not q.get("corpsecret"):
            return error(41004, "missing corpsecret")
        token = uuid.uuid4().hex
        corp_tokens[token] = (q["corpid"], time.time() + TOKEN_SECONDS)
        return {"errcode": 0, "errmsg": "ok", "access_token": token, "expires_in": TOKEN_SECONDS}

    def getuserinfo(self, q):
        if live(corp_tokens, q.get("access_token")) is None:
            return error(40014, "invalid access_token")
        user_id = codes.pop(q.get("code"), None)
        if user_id is None:
            return error(40029, "invalid code")
        return {"errcode": 0, "errmsg": "ok", "UserId": user_id, "DeviceId": ""}

    def oauth_token(self, q):
        if not q.get("appid") or not q.get("secret"):
            return error(41002, "missing appid or secret")
        if q.get("grant_type") != "authorization_code":
            return error(40002, "invalid grant_type")
        user_id = codes.pop(q.get("code"), None)
        if user_id is None:
            return error(40029, "invalid code")
        openid = "o" + hashlib.sha1((q["appid"] + ":" + user_id).encode("utf-8")).hexdigest()[:27]
        token = uuid.uuid4().hex
        oauth_tokens[token] = (openid, user_id, time.time() + TOKEN_SECONDS)
        return {"access_token": token, "expires_in": TOKEN_SECONDS, "refresh_token": uuid.uuid4().hex,
                "openid": openid, "scope": "snsapi_userinfo"}

    def userinfo(self, q):
        entry = live(oauth_tokens, q.get("access_token"))
        if entry is None:
            return error(40001, "invalid credential, access_token is invalid or not latest")
        if entry[0] != q.get("openid"):
            return error(40003, "invalid openid")
        return {"openid": entry[0], "nickname": entry[1], "sex": 0, "province": "", "city": "", "country": "",
                "headimgurl": "", "privilege": []}

    def send_message(self, q, body):
        if live(corp_tokens, q.get("access_token")) is None:
            return error(40014, "invalid access_token")
        try:
            msg = json.loads(body)
        except ValueError:
            return error(47001, "data format error")
        if not msg.get("touser") and not msg.get("toparty") and not msg.get("totag"):
            return error(40031, "invalid user list")
        msgtype = msg.get("msgtype")
        if not msgtype or not isinstance(msg.get(msgtype), dict):
            return error(40008, "invalid message type")
        if not isinstance(msg.get("agentid"), int):
            return error(40056, "invalid agentid")
        if msgtype == "textcard" and not all(msg["textcard"].get(k) for k in ("title", "description", "url")):
            return error(44004, "textcard needs title, description and url")
        print("message to %s: %s" % (msg.get("touser"), json.dumps(msg[msgtype], ensure_ascii=False)), flush=True)
        return {"errcode": 0, "errmsg": "ok", "invaliduser": "", "msgid": uuid.uuid4().hex}

    def reply(self, data):
        payload = json.dumps(data, ensure_ascii=False).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 18201
    print("WeChat stand-in on http://127.0.0.1:%d" % port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), WeChat).serve_forever()
