#!/usr/bin/env python3
"""Stand-in for the REST server behind rest.php, which can't be had here.

It answers form POSTs by their "method" field with {"ResponseCode": n, "Response": [...]}, computed from
rest_data.json beside it. Usage: python3 rest_server.py PORT (it listens on 127.0.0.1).
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "rest_data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
TOPICS = DATA["topics"]


def answer(params):
    method = params.get("method", "")
    if method == "getAllTopics":
        return 200, TOPICS
    if method == "getSearchedKeywords":
        return 200, [{"title": topic["title"]} for topic in TOPICS]
    if method == "searchTopics":
        query = params.get("query", "").lower()
        found = [topic for topic in TOPICS if query in topic["title"].lower()]
        return (200, found) if found else (202, [])
    if method == "getTopicDetail":
        for topic in TOPICS:
            if str(topic["ID"]) == params.get("topic_id"):
                topic["views"] += 1
                return 200, [topic]
        return 202, []
    if method == "getQuizQuestions":
        return 200, DATA["quiz"]
    return 400, []


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8")
        params = {key: values[0] for key, values in parse_qs(body, keep_blank_values=True).items()}
        code, response = answer(params)
        payload = json.dumps({"ResponseCode": code, "Response": response}).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)

    def log_message(self, format, *args):
        pass


if __name__ == "__main__":
    HTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
