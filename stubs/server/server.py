#!/usr/bin/env python3
# Stand-in for the app's own backend (checkVersion.php, putData.php) and its ads-configuration
# server (getData.php): a plain local server, data kept in data.json beside this script.
# Usage: python3 stubs/server/server.py PORT   (binds 127.0.0.1 only)
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

DATA_FILE = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json")
LOCK = threading.Lock()


def load_data():
    with open(DATA_FILE, encoding="utf-8") as f:
        return json.load(f)


def version_parts(text):
    return [int(p) for p in str(text).strip().split(".")]


def is_older(posted, latest):
    a, b = version_parts(posted), version_parts(latest)
    size = max(len(a), len(b))
    return a + [0] * (size - len(a)) < b + [0] * (size - len(b))


class Handler(BaseHTTPRequestHandler):
    def send_json(self, status, body):
        payload = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)

    def read_body(self):
        length = int(self.headers.get("Content-Length") or 0)
        return self.rfile.read(length).decode("utf-8") if length else ""

    def read_json_object(self):
        try:
            body = json.loads(self.read_body())
        except ValueError:
            return None
        return body if isinstance(body, dict) else None

    def do_GET(self):
        self.send_json(404, {"error": "not found"})

    def do_POST(self):
        path = urlparse(self.path).path
        if path.endswith("/checkVersion.php"):
            self.check_version()
        elif path.endswith("/putData.php"):
            self.put_data()
        elif path.endswith("/getData.php"):
            self.get_data()
        else:
            self.send_json(404, {"error": "not found"})

    def check_version(self):
        body = self.read_json_object()
        try:
            posted = body["Version"]
            version_parts(posted)
        except (TypeError, KeyError, ValueError):
            self.send_json(400, {"error": "body needs a numeric dotted Version"})
            return
        latest = load_data()["latest_version"]
        if is_older(posted, latest["Version"]):
            data = {"Status": "NeededUpdate", "Title": latest["Title"], "Message": latest["Message"]}
        else:
            data = {"Status": "UpToDate"}
        self.send_json(200, {"data": data})

    def put_data(self):
        body = self.read_json_object()
        if body is None:
            self.send_json(400, {"error": "body must be a JSON object"})
            return
        with LOCK:
            data = load_data()
            data["posted"].append(body)
            with open(DATA_FILE, "w", encoding="utf-8") as f:
                json.dump(data, f, ensure_ascii=False, indent=2)
                f.write("\n")
        self.send_json(200, {"data": body})

    def get_data(self):
        fields = parse_qs(self.read_body())
        package = (fields.get("Package_Name") or [""])[0]
        self.send_json(200, load_data()["ad_settings"].get(package, {}))


def main():
    if len(sys.argv) != 2:
        sys.exit("usage: server.py PORT")
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print("serving on http://127.0.0.1:%d" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    server.server_close()


if __name__ == "__main__":
    main()
