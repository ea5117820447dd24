#!/usr/bin/env python3
"""Stands in for the two outside servers the app downloads from: the update server
(update.Updates reads the description's address from the "updateUrl" setting) and the AI model
host (AiModels.BASE, a placeholder, replaced by the "modelsUrl" setting). It serves one folder
of this machine over HTTP on 127.0.0.1.

Usage: stubs/serve.py FOLDER [PORT]    (PORT 0 or none picks a free port; the address is printed)
Folder: update.json  {"versionCode": 10, "versionName": "0.4.0", "apkUrl": "ralmera.apk",
                      "sha256": "<hex of the APK>", "notes": ["..."]}  (apkUrl may be relative)
        ralmera.apk  the APK update.json names
        models/      model files under AiModels' names (e.g. mobile_sam_encoder.onnx)
Point the app at it (shared prefs "app"): updateUrl = http://127.0.0.1:PORT/update.json,
modelsUrl = http://127.0.0.1:PORT/models/
"""
import functools, http.server, sys

folder = sys.argv[1]
port = int(sys.argv[2]) if len(sys.argv) > 2 else 0
handler = functools.partial(http.server.SimpleHTTPRequestHandler, directory=folder)
with http.server.ThreadingHTTPServer(("127.0.0.1", port), handler) as srv:
    print(f"serving {folder} at http://127.0.0.1:{srv.server_address[1]}/", flush=True)
    srv.serve_forever()
