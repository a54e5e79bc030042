#!/usr/bin/env python3
"""Stand-in for another service of the cloud that 001's DirectAccess calls by name (through the discovery
client; application.yml registers the name ibfi-fs-settle at http://127.0.0.1:18204): a business system
outside this program, such as the settlement system that shijiAssemblyEvent hands a process's form data to,
and that /webapi/ycapi/direct forwards business calls to. It has no business rules of its own: it keeps
what it is sent and answers from it.

  POST /direct?method=<service>.<object>.<action>   body: a JSON document
       {"returncode":"0","data":{"id":<n>,"method":...,"received":<the document>}}; the document is kept
       under the method; a body that is not JSON gets {"returncode":"10001","data":"<why>"}
  GET  /direct?method=...                           {"returncode":"0","data":[what that method was sent]}

Start: python3 stubs/business_service_stub.py [port]   (18204 by default); MIBENEX_BUSINESS_SERVICE_URL
points the program at another address.
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

received = {}  # method -> list of documents


class Handler(BaseHTTPRequestHandler):
    def answer(self, code, data):
        body = json.dumps({"returncode": code, "data": data}, ensure_ascii=False).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json;charset=UTF-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def target(self):
        url = urlparse(self.path)
        if url.path != "/direct":
            self.send_error(404)
            return None
        return parse_qs(url.query).get("method", [""])[0]

    def do_GET(self):
        method = self.target()
        if method is not None:
            self.answer("0", received.get(method, []))

    def do_POST(self):
        method = self.target()
        if method is None:
            return
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8")
        try:
            document = json.loads(raw)
        except ValueError as e:
            self.answer("10001", "请求体不是JSON：" + str(e))
            return
        kept = received.setdefault(method, [])
        kept.append(document)
        self.answer("0", {"id": sum(len(v) for v in received.values()), "method": method, "received": document})


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 18204
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
