#!/usr/bin/env python3
"""Stand-in for the app's price server, which can't be had here: answers every GET on this
machine with the JSON that Prices reads, computed from a prices file at each request.

The file has a line per metal, "SYMBOL PRICE PREVIOUS_CLOSE" (# starts a comment); the percent is
the change against the previous close and TIME is the file's modification time in epoch seconds.
Usage: python3 stubs/price_server.py PRICES_FILE [PORT]  (port 8765 by default)
"""
import http.server
import json
import os
import sys

prices_file = sys.argv[1]
port = int(sys.argv[2]) if len(sys.argv) > 2 else 8765


def prices():
    data = {}
    with open(prices_file) as f:
        for line in f:
            fields = line.split("#")[0].split()
            if len(fields) == 3:
                symbol, price, previous_close = fields
                change = (float(price) - float(previous_close)) / float(previous_close) * 100
                data[symbol] = {"price": price, "pricechange_percent": round(change, 2)}
    data["TIME"] = int(os.path.getmtime(prices_file))
    return data


class Handler(http.server.BaseHTTPRequestHandler):
    def do_GET(self):
        body = json.dumps(prices()).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


http.server.HTTPServer(("localhost", port), Handler).serve_forever()
