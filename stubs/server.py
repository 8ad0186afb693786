#!/usr/bin/env python3
"""Stand-in for the servers the app calls (api.app.example, api.tamilapps.example,
api.articles-service.example, cdn.promo-apps.example): HTTPS on 127.0.0.1:443, serving
stubs/data.json and stubs/promo.png. Usage: python3 stubs/server.py CERT_DIR (made by certs.sh)."""
import json
import os
import ssl
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
ARTICLES = DATA["articles"]


def summary(article):
    return {k: v for k, v in article.items() if k != "content"}


def filtered(query):
    """Articles of the category, author or tag, or whose title or text holds the search word."""
    found = ARTICLES
    for key in ("category_id", "author_id"):
        if key in query:
            found = [a for a in found if a[key] == int(query[key][0])]
    if "tag_id" in query:
        found = [a for a in found if int(query["tag_id"][0]) in a["tag_ids"]]
    if "search" in query:
        word = query["search"][0].lower()
        found = [a for a in found if word in (a["title"] + " " + a["content"]).lower()]
    return found


def latest(body):
    paging = body["paging"]
    newest = sorted(ARTICLES, key=lambda a: a["date"], reverse=True)
    page = newest[paging["offset"]:paging["offset"] + paging["limit"]]
    return {"total": len(ARTICLES), "articles": [summary(a) for a in page]}


def get(path, query):
    if path == "/articles/home":
        return {"home": DATA["home"]}
    if path == "/articles/trends":
        top = sorted(ARTICLES, key=lambda a: a["views"], reverse=True)[:5]
        return {"articles": [summary(a) for a in top]}
    if path in ("/articles/categories", "/articles/tags", "/articles/authors"):
        key = path.rsplit("/", 1)[1]
        return {key: DATA[key]}
    if path == "/articles/list":
        return {"articles": [summary(a) for a in filtered(query)]}
    if path == "/articles/view":
        match = [a for a in ARTICLES if a["id"] == int(query["id"][0])]
        return {"article": match[0]} if match else None
    if path == "/samayal/promo_samayal.json":
        return DATA["promo"]
    return None


class Handler(BaseHTTPRequestHandler):
    def send(self, code, body, kind="application/json"):
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def answer(self, result):
        if result is None:
            self.send(404, b'{"error": "not found"}')
        else:
            self.send(200, json.dumps(result, ensure_ascii=False).encode("utf-8"))

    def do_GET(self):
        url = urlparse(self.path)
        if url.path.startswith("/promo/"):
            image = os.path.join(HERE, os.path.basename(url.path))
            if os.path.isfile(image):
                with open(image, "rb") as f:
                    return self.send(200, f.read(), "image/png")
            return self.answer(None)
        try:
            self.answer(get(url.path, parse_qs(url.query)))
        except (KeyError, ValueError):
            self.send(400, b'{"error": "bad request"}')

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        if urlparse(self.path).path != "/articles/latest":
            return self.answer(None)
        try:
            self.answer(latest(json.loads(body)))
        except (KeyError, ValueError, TypeError):
            self.send(400, b'{"error": "bad request"}')


def main():
    certs = sys.argv[1] if len(sys.argv) > 1 else os.path.join(HERE, "..", "target", "stubs")
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(certs, "server.crt"), os.path.join(certs, "server.key"))
    server = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    server.socket = context.wrap_socket(server.socket, server_side=True)
    print("stand-in server on https://127.0.0.1:443", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
