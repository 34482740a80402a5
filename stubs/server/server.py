#!/usr/bin/env python3
# Stand-in for the user's servers the app talks to: online server, PostgREST, git store, OData, log/screenshot upload, face recognition, websocket, SimpleBus.
"""One local server for every server address in the app's settings; every reply is computed from the request
and the data folder.

    python3 stubs/server/server.py --port 8765 --data stubs/server/data

Addresses (settings or configuration key -> URL):
    onlineURL, onlineURLListener  http://127.0.0.1:8765/online       Basic auth: data/users.json
    backendURL                    http://127.0.0.1:8765/rest         PostgREST-style tables and rpc
    GitStoreURL                   http://127.0.0.1:8765/git          <url>/contents, <url>/contents/<path>
    oDataURL                      http://127.0.0.1:8765/odata        <url>/<Collection>
    Log_URL, Screenshot_URL       http://127.0.0.1:8765/log, /screenshots
    FaceRecognitionURL            http://127.0.0.1:8765/face         <url>/add?name=X, <url>/<mode>
    ConnectWebSocket              ws://127.0.0.1:8765/ws             every text goes to all connected clients
    BusURL, BusURLHttp            ws://127.0.0.1:8765/bus, http://127.0.0.1:8765/bus (…/download/<file>, …/upload/<file>)

Data folder:
    users.json              [{"user", "password", "raw"?}]; "raw" is a whole Authorization value also accepted
    configurations/<id>.json JSON configurations; <id> (or ConfigurationSettings.uid) is the conf_id
    tables/<table>.json     rows of a table (a JSON array of objects, "id" given on insert)
    handlers/<name>.py      online handler: def <name>(hashMap) -> hashMap (a dict of strings)
    git/<file>              files of the git-style configuration store
    files/<file>            files the bus offers for download (and files uploaded to it)
    faces/<name>/, uploads/ written by face training and screenshot uploads

Online handler names: set_input_direct/<name> -> <name>; set_input/<X>?function=F -> F; a map key
"online_method" (sent with _ENCODE_ONLINE) wins over the path; otherwise the last path segment
(set_input/OperationData -> OperationData, set_input_cv/<event> -> <event>, set_input_service -> set_input_service).
"""
import argparse
import base64
import gzip
import hashlib
import importlib.util
import json
import mimetypes
import os
import re
import struct
import threading
import time
import traceback
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, unquote, urlsplit
from xml.sax.saxutils import quoteattr

DATA = "data"
LOCK = threading.RLock()
NAME = re.compile(r"^[A-Za-z0-9_]+$")
WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11"
FACE_SAMPLES = 5  # a face counts as trained after this many pictures; the reply "-1" tells the app so


# ---------------------------------------------------------------- data folder

def data_path(*parts):
    return os.path.join(DATA, *parts)


def read_json(path, default):
    try:
        with open(path, encoding="utf-8") as f:
            return json.load(f)
    except FileNotFoundError:
        return default


def write_json(path, value):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path + ".tmp", "w", encoding="utf-8") as f:
        json.dump(value, f, ensure_ascii=False, indent=1)
    os.replace(path + ".tmp", path)


def rows(table):
    return read_json(data_path("tables", table + ".json"), [])


def save_rows(table, value):
    write_json(data_path("tables", table + ".json"), value)


def safe_file(folder, name):
    """The file <folder>/<name> of the data folder, or None when it is missing or lies outside."""
    base = os.path.realpath(data_path(folder))
    target = os.path.realpath(os.path.join(base, name))
    return target if target.startswith(base + os.sep) and os.path.isfile(target) else None


def text(value):
    """A value as PostgREST would print it in a filter: true/false/null, numbers and strings as they are."""
    if isinstance(value, bool):
        return "true" if value else "false"
    return "null" if value is None else str(value)


def map_value(value):
    """A value of the app's variables map (Map<String,String>)."""
    if isinstance(value, (dict, list)):
        return json.dumps(value, ensure_ascii=False)
    return "" if value is None else text(value)


def user_of(header):
    """The user of data/users.json whose Basic credentials or "raw" string is the Authorization header."""
    if not header:
        return None
    for user in read_json(data_path("users.json"), []):
        pair = "%s:%s" % (user["user"], user["password"])
        if header.strip() in ("Basic " + base64.b64encode(pair.encode()).decode(), user.get("raw")):
            return user["user"]
    return None


def bus_user_ok(name, password):
    return any(u["user"] == name and u["password"] == password for u in read_json(data_path("users.json"), []))


# ---------------------------------------------------------------- configurations

def configurations():
    folder = data_path("configurations")
    result = []
    for name in sorted(os.listdir(folder)) if os.path.isdir(folder) else []:
        if not name.endswith(".json"):
            continue
        with open(os.path.join(folder, name), encoding="utf-8") as f:
            content = f.read()
        doc = json.loads(content).get("ClientConfiguration", {})
        result.append({"id": name[:-5], "uid": doc.get("ConfigurationSettings", {}).get("uid", ""),
                       "name": doc.get("ConfigurationName", ""), "version": doc.get("ConfigurationVersion", ""),
                       "description": doc.get("ConfigurationDescription", ""), "text": content})
    return result


def ui_configurations():
    # DownloadConfiguration reads "JSON" in split mode and "XML" otherwise; both hold the file as it lies
    return [{"id": c["id"], "name": c["name"], "description": c["description"], "version": c["version"],
             "JSON": c["text"], "XML": c["text"]} for c in configurations()]


def get_configuration(confid):
    # SettingsLoader (conf_id) reads [{conf, startprocess?, jdata?}]
    return [{"conf": c["text"]} for c in configurations() if confid in (c["id"], c["uid"])]


# ---------------------------------------------------------------- tables (PostgREST rules)

class Conflict(Exception):
    pass


def matching(table_rows, pairs):
    """Rows that pass every col=eq.X / col=neq.X filter of the query."""
    conditions = []
    for column, value in pairs:
        operator, _, argument = value.partition(".")
        if operator in ("eq", "neq"):
            conditions.append((column, operator == "eq", argument))
    return [r for r in table_rows if all((text(r.get(c)) == a) == equal for c, equal, a in conditions)]


def insert(table, body, merge):
    """Inserts an object or an array of objects; a new row without an id gets the next one. With merge
    (Prefer: resolution=merge-duplicates) a row whose id exists updates that row instead."""
    with LOCK:
        data = rows(table)
        added = []
        for item in body if isinstance(body, list) else [body]:
            row = dict(item)
            if isinstance(row.get("id"), str) and row["id"].isdigit():
                row["id"] = int(row["id"])
            old = next((r for r in data if row.get("id") is not None and text(r.get("id")) == text(row["id"])), None)
            if old is not None:
                if not merge:
                    raise Conflict("duplicate key value violates unique constraint \"%s_pkey\"" % table)
                old.update(row)
                added.append(old)
                continue
            if row.get("id") in (None, ""):
                row["id"] = max([r["id"] for r in data if isinstance(r.get("id"), int)], default=0) + 1
            data.append(row)
            added.append(row)
        save_rows(table, data)
        return added


def delivered(uploads_table, device):
    """Ids already taken by a device: the app posts {doc_id, device_id, user} to *_uploads after each download."""
    return {text(r.get("doc_id")) for r in rows(uploads_table) if text(r.get("device_id")) == device}


def addressed(row, user, column):
    return row.get(column) in (None, "", "all", user)


CHAT = {"title": "", "body": "", "sender": "", "sender_device": "", "data": "", "action": "", "executor": None}
TODO = {"title": "", "caption1": "", "caption2": "", "val1": "", "val2": "", "description": "", "orderref": "",
        "faction": "", "status": "", "curr_status": "", "destination": "", "data": "", "sender": "", "done": 0}
DOCUMENT = dict({"field%d" % i: "" for i in range(1, 6)}, **{"field%dcaption" % i: "" for i in range(1, 6)},
                type="", doc="{}", done=0, doc_date="")
TASK = {"caption": "", "description": "", "field1": "", "field1caption": "", "field2": "", "field2caption": "", "action": ""}


def rpc(name, q):
    """The rpc functions the app calls; each answers rows of a table with the columns its caller reads."""
    user, device = q.get("user_id", ""), q.get("dev_id", "")
    if name == "get_configuration":
        return get_configuration(q.get("confid", ""))
    if name in ("get_chat", "get_chat2"):  # Chat.getChatPostgre, ChatFragment.getChatPostgre: not yet taken messages
        seen = delivered("ui_chat_uploads", device)
        return [dict(CHAT, **r) for r in rows("ui_chat") if text(r.get("id")) not in seen and addressed(r, user, "destination")]
    if name == "get_todo":  # ToDoFragment.getTasksSQL, TimeService.getTasksToSQL; the app posts "action", reads "faction"
        seen = delivered("ui_todo_uploads", device)
        return [dict(TODO, **dict(r, faction=r.get("faction", r.get("action", "")))) for r in rows("ui_todo")
                if text(r.get("id")) not in seen and addressed(r, user, "destination")]
    if name == "get_docs5":  # TimeService.RunDownloadPostgre
        seen = delivered("uploads", device)
        return [dict(DOCUMENT, **r) for r in rows("documents") if text(r.get("id")) not in seen and addressed(r, user, "owner")]
    if name == "get_tasks":  # TaskList.getTasks
        return [dict(TASK, **r) for r in rows("tasks") if addressed(r, q.get("user", ""), "user")]
    return None


# ---------------------------------------------------------------- online handlers, PDF, faces

def run_handler(name, body):
    """Runs data/handlers/<name>.py's <name>(hashMap) on the posted map. The app clears its map and refills it
    from the reply, so the reply holds the whole resulting map: {ErrorMessage, stop, hashmap: [{key, value}]}."""
    hashmap = {k: map_value(v) for k, v in (body.get("hashmap") or {}).items()}
    error = ""
    path = data_path("handlers", name + ".py")
    if not NAME.match(name) or not os.path.isfile(path):
        error = "no online handler " + name
    else:
        try:
            spec = importlib.util.spec_from_file_location("online_handler_" + name, path)
            module = importlib.util.module_from_spec(spec)
            spec.loader.exec_module(module)
            result = getattr(module, name)(hashmap)
            hashmap = hashmap if result is None else result
        except Exception as e:  # the handler's own fault goes back to the app as ErrorMessage
            error = "%s: %s" % (type(e).__name__, e)
    values = {str(k): map_value(v) for k, v in hashmap.items() if str(k)}
    return {"ErrorMessage": error, "stop": values.get("stop", "false"),
            "hashmap": [{"key": k, "value": v} for k, v in values.items()]}


def pdf(lines):
    """A one-page PDF (Helvetica, WinAnsi) showing the lines."""
    def escape(s):
        return s.encode("cp1252", "replace").decode("latin-1").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
    stream = "BT /F1 12 Tf 16 TL 50 800 Td " + " ".join("(%s) '" % escape(line) for line in lines) + " ET"
    stream = stream.encode("latin-1")
    objects = [b"<< /Type /Catalog /Pages 2 0 R >>",
               b"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
               b"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
               b"<< /Length %d >>\nstream\n" % len(stream) + stream + b"\nendstream",
               b"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"]
    out = b"%PDF-1.4\n"
    offsets = []
    for number, body in enumerate(objects, 1):
        offsets.append(len(out))
        out += b"%d 0 obj\n" % number + body + b"\nendobj\n"
    xref = len(out)
    out += b"xref\n0 %d\n0000000000 65535 f \n" % (len(objects) + 1) + b"".join(b"%010d 00000 n \n" % o for o in offsets)
    return out + b"trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n" % (len(objects) + 1, xref)


def histogram(data):
    counts = [0] * 256
    for byte in data:
        counts[byte] += 1
    return [c / max(len(data), 1) for c in counts]


def recognize_face(mode, name, image):
    """add?name=X stores a picture of X and answers the count, or "-1" once X has FACE_SAMPLES pictures;
    any other mode answers {id, confidence} of the stored face whose byte histogram is nearest the picture."""
    folder = data_path("faces")
    if mode == "add":
        if not name or "/" in name or "\\" in name or name.startswith("."):
            return None
        os.makedirs(os.path.join(folder, name), exist_ok=True)
        count = len(os.listdir(os.path.join(folder, name))) + 1
        with open(os.path.join(folder, name, "%d.jpg" % count), "wb") as f:
            f.write(image)
        return "-1" if count >= FACE_SAMPLES else str(count)
    wanted, best, distance = histogram(image), "", 2.0
    for person in sorted(os.listdir(folder)) if os.path.isdir(folder) else []:
        for sample in os.listdir(os.path.join(folder, person)):
            with open(os.path.join(folder, person, sample), "rb") as f:
                d = sum(abs(a - b) for a, b in zip(wanted, histogram(f.read())))
            if d < distance:
                best, distance = person, d
    return {"id": best, "confidence": "%.2f" % (1 - distance / 2 if best else 0)}


def xml_rows(root, element, items):
    return "<%s>%s</%s>" % (root, "".join("<%s %s/>" % (element, " ".join("%s=%s" % (k, quoteattr(text(v))) for k, v in item.items()))
                                         for item in items), root)


# ---------------------------------------------------------------- websocket (RFC 6455)

class Socket:
    def __init__(self, rfile, wfile):
        self.rfile, self.wfile, self.lock = rfile, wfile, threading.Lock()

    def send(self, data, opcode=1):
        data = data.encode("utf-8") if isinstance(data, str) else data
        n = len(data)
        header = bytes([0x80 | opcode]) + (bytes([n]) if n < 126 else bytes([126]) + struct.pack(">H", n) if n < 65536
                                           else bytes([127]) + struct.pack(">Q", n))
        with self.lock:
            self.wfile.write(header + data)
            self.wfile.flush()

    def close(self, code=1000, reason=""):
        try:
            self.send(struct.pack(">H", code) + reason.encode("utf-8"), 8)
        except OSError:
            pass

    def read(self, n):
        data = self.rfile.read(n)
        if len(data) < n:
            raise EOFError
        return data

    def receive(self):
        """The next text message, or None when the client closes or goes away. Pings are answered."""
        message, kind = b"", None
        try:
            while True:
                first, second = self.read(2)
                opcode, n = first & 0x0F, second & 0x7F
                if n == 126:
                    n = struct.unpack(">H", self.read(2))[0]
                elif n == 127:
                    n = struct.unpack(">Q", self.read(8))[0]
                mask = self.read(4) if second & 0x80 else b"\0\0\0\0"
                payload = bytes(b ^ mask[i % 4] for i, b in enumerate(self.read(n)))
                if opcode == 8:
                    self.close(struct.unpack(">H", payload[:2])[0] if len(payload) >= 2 else 1000)
                    return None
                if opcode == 9:
                    self.send(payload, 10)
                    continue
                if opcode == 10:
                    continue
                kind = opcode if opcode else kind
                message += payload
                if first & 0x80:
                    if kind == 1:
                        return message.decode("utf-8", "replace")
                    message, kind = b"", None  # binary messages are not used by the app
        except (EOFError, OSError, ValueError):
            return None


WS_CLIENTS = {}   # Socket -> the id from its "id:<device_id>" hello
BUS_CLIENTS = {}  # Socket -> bus id (BusID)
BUS_SENT = {}     # message _id -> Socket of its sender, for confirmations


def serve_websocket(socket):
    """BackService.EchoWebSocketListener: the hello "id:<device_id>" names the client; every other text is sent
    to all connected clients, the sender included (an echo when it is alone)."""
    WS_CLIENTS[socket] = ""
    try:
        while (message := socket.receive()) is not None:
            if message.startswith("id:") and not WS_CLIENTS[socket]:
                WS_CLIENTS[socket] = message[3:]
                continue
            for client in list(WS_CLIENTS):
                try:
                    client.send(message)
                except OSError:
                    WS_CLIENTS.pop(client, None)
    finally:
        WS_CLIENTS.pop(socket, None)


def serve_bus(socket):
    """BackService.busWebSocketListener. The first message must be {"type":"connect","data":id,"password":p}
    matching data/users.json. A message gets an "_id" and "sender" and goes to the clients named in "to"
    ("@id" or "id"), or to every other client; a receiver's {"type":"confirmation","data":_id[,"confirm"]}
    goes back to the sender as {"type":"confirmation","_id":_id,"sender":receiver[,"confirm"]}."""
    try:
        while (message := socket.receive()) is not None:
            try:
                value = json.loads(message)
            except ValueError:
                value = None
            if not isinstance(value, dict):
                continue
            kind = value.get("type")
            if socket not in BUS_CLIENTS:
                if kind == "connect" and bus_user_ok(value.get("data"), value.get("password")):
                    BUS_CLIENTS[socket] = str(value["data"])
                    continue
                socket.close(1008, "connect with a valid id and password first")
                return
            if kind in ("connect", "ping"):
                continue
            if kind == "confirmation":
                sender = BUS_SENT.get(text(value.get("data")))
                if sender in BUS_CLIENTS:
                    reply = {"type": "confirmation", "_id": text(value.get("data")), "sender": BUS_CLIENTS[socket]}
                    if "confirm" in value:
                        reply["confirm"] = value["confirm"]
                    sender.send(json.dumps(reply, ensure_ascii=False))
                continue
            value["_id"], value["sender"] = uuid.uuid4().hex, BUS_CLIENTS[socket]
            BUS_SENT[value["_id"]] = socket
            to = value.get("to")
            to = [to] if isinstance(to, str) else to or []
            names = {str(t).lstrip("@") for t in to}
            for client, name in list(BUS_CLIENTS.items()):
                if client is not socket and (not names or name in names):
                    try:
                        client.send(json.dumps(value, ensure_ascii=False))
                    except OSError:
                        BUS_CLIENTS.pop(client, None)
    finally:
        BUS_CLIENTS.pop(socket, None)


# ---------------------------------------------------------------- HTTP

class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def do_GET(self):
        self.route("GET")

    def do_POST(self):
        self.route("POST")

    def do_PUT(self):
        self.route("PUT")

    def do_PATCH(self):
        self.route("PATCH")

    def do_DELETE(self):
        self.route("DELETE")

    def read_body(self):
        if self.headers.get("Transfer-Encoding", "").lower() == "chunked":
            data = b""
            while True:
                size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if size == 0:
                    while self.rfile.readline() not in (b"\r\n", b"\n", b""):
                        pass
                    break
                data += self.rfile.read(size)
                self.rfile.readline()
        else:
            data = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        return gzip.decompress(data) if data[:2] == b"\x1f\x8b" else data  # EventManager sends _GZIP bodies unmarked

    def json_body(self):
        return json.loads(self.body.decode("utf-8") or "null")

    def reply(self, code, body=b"", content_type="application/json; charset=utf-8", headers=()):
        if isinstance(body, (dict, list)):
            body = json.dumps(body, ensure_ascii=False)
        if isinstance(body, str):
            body = body.encode("utf-8")
        headers = list(headers)
        if body and "gzip" in self.headers.get("Accept-Encoding", ""):
            body = gzip.compress(body)
            headers.append(("Content-Encoding", "gzip"))
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        for key, value in headers:
            self.send_header(key, value)
        self.end_headers()
        self.wfile.write(body)

    def authorized(self):
        if user_of(self.headers.get("Authorization")):
            return True
        self.reply(401, {"message": "wrong user or password"}, headers=[("WWW-Authenticate", 'Basic realm="stand-in"')])
        return False

    def route(self, method):
        url = urlsplit(self.path.encode("latin-1").decode("utf-8", "replace"))  # raw UTF-8 in the request line
        parts = [unquote(p) for p in url.path.split("/") if p]
        self.pairs = parse_qsl(url.query, keep_blank_values=True)
        self.query = dict(self.pairs)
        try:
            self.body = self.read_body()
            service = {"online": self.online, "rest": self.rest, "git": self.git, "odata": self.odata, "log": self.log_upload,
                       "screenshots": self.screenshots, "face": self.face, "ws": self.websocket, "bus": self.bus}
            if not parts or parts[0] not in service:
                return self.reply(404, {"message": "no service at " + url.path})
            service[parts[0]](method, parts[1:])
        except Conflict as e:
            self.reply(409, {"code": "23505", "message": str(e)})
        except (ValueError, TypeError, AttributeError) as e:
            self.close_connection = True
            self.reply(400, {"message": "bad request: %s" % e})
        except Exception as e:
            traceback.print_exc()
            self.close_connection = True
            self.reply(500, {"message": str(e)})

    def upgrade(self):
        """Answers the websocket handshake; None (after a 400) when the request is not one."""
        key = self.headers.get("Sec-WebSocket-Key")
        if not key or self.headers.get("Upgrade", "").lower() != "websocket":
            self.reply(400, {"message": "websocket upgrade expected"})
            return None
        self.send_response(101, "Switching Protocols")
        self.send_header("Upgrade", "websocket")
        self.send_header("Connection", "Upgrade")
        self.send_header("Sec-WebSocket-Accept", base64.b64encode(hashlib.sha1((key + WS_GUID).encode()).digest()).decode())
        self.end_headers()
        self.wfile.flush()
        self.close_connection = True
        return Socket(self.rfile, self.wfile)

    # ------------------------------------------------------------ online server

    def online(self, method, parts):
        route, rest = (parts[0] if parts else ""), "/".join(parts[1:])
        q = self.query
        if route == "registration":  # MainActivity.send_registration (no credentials sent)
            insert("registrations", self.json_body(), False)
            return self.reply(201)
        if not self.authorized():
            return
        if route == "get_configuration":  # SettingsLoader.load, conf_id in split mode
            return self.reply(200, get_configuration(q.get("confid", "")))
        if route == "get_conf":  # RVAdapterSelectConfiguration(List) conf_check
            return self.reply(200, {"code": q.get("code", ""), "ClientURL": q.get("ClientURL", ""),
                                    "configurations": [{k: c[k] for k in ("id", "name", "version")} for c in configurations()]})
        if route == "ui_configurations":  # DownloadConfiguration.LoadConfigurations, split mode
            return self.reply(200, ui_configurations())
        if route in ("set_input", "set_input_direct", "set_input_cv", "set_input_service"):
            body = self.json_body()
            name = q.get("function") or (body.get("hashmap") or {}).get("online_method") or rest or route
            return self.reply(200, run_handler(name, body))
        if route == "print_pdf":  # PrintClass.Run: {status, pdf}
            lines = ["%s: %s" % (k, v) for k, v in self.pairs if k != "status"]
            status = q.get("status") if q.get("status") in ("view", "print", "doc_print") else "view"
            return self.reply(200, {"status": status, "pdf": base64.b64encode(pdf(lines)).decode()})
        if route == "get_tasklist":  # TaskList.getTasks, ToDoFragment: XML Task elements from table tasks
            tasks = [{"TaskName": r.get("caption", ""), "Description": r.get("description", ""), "Field1": r.get("field1", ""),
                      "Field1Title": r.get("field1caption", ""), "Field2": r.get("field2", ""), "Field2Title": r.get("field2caption", ""),
                      "Action": r.get("action", ""), "orderRef": r.get("id"), "TaskID": r.get("id")}
                     for r in rows("tasks") if addressed(r, q.get("code", ""), "client")]
            return self.reply(200, '<?xml version="1.0" encoding="UTF-8"?>' + xml_rows("Tasks", "Task", tasks), "application/xml; charset=utf-8")
        if route == "taskcommit":  # RVAdapter / RVAdapterToDo send_start: the task takes the command as its status
            with LOCK:
                data = rows("tasks")
                task = next((r for r in data if text(r.get("id")) == q.get("TaskID")), None)
                if task is None:
                    return self.reply(404, "<Error>no task %s</Error>" % q.get("TaskID"), "application/xml")
                task.update(status=q.get("command", ""), client=q.get("client", task.get("client", "")))
                save_rows("tasks", data)
            return self.reply(200, xml_rows("Result", "Task", [{"TaskID": task["id"], "status": task["status"]}]), "application/xml")
        if route == "pending_task":  # TimeService.sendTask: "OK" marks the saved task sent
            insert("pending_tasks", dict(self.json_body(), received=time.strftime("%Y-%m-%d %H:%M:%S")), False)
            return self.reply(200, "OK", "text/plain")
        if route == "documents_upload":  # TimeService.RunUpload: {status: done, erp_id}
            body = self.json_body()
            row = {k: v for k, v in body.items() if k not in ("erp_id", "SQL_id")}
            if str(body.get("erp_id", "")).isdigit():
                row["id"] = int(body["erp_id"])
            stored = insert("documents", row, True)[0]
            return self.reply(200, {"status": "done", "erp_id": str(stored["id"])})
        if route == "documents_download":  # TimeService.RunDownload: XML Doc elements
            docs = [dict({k: r.get(k, v) for k, v in DOCUMENT.items() if k != "doc_date"}, erp_id=r.get("id"))
                    for r in rows("documents") if addressed(r, q.get("code", ""), "client")]
            return self.reply(200, '<?xml version="1.0" encoding="UTF-8"?>' + xml_rows("Docs", "Doc", docs), "application/xml; charset=utf-8")
        self.reply(404, {"message": "no online call " + route})

    # ------------------------------------------------------------ PostgREST

    def rest(self, method, parts):
        if len(parts) == 2 and parts[0] == "rpc":
            params = dict(self.query)
            if method == "POST" and self.body:
                params.update(self.json_body())
            result = rpc(parts[1], params)
            if result is None:
                return self.reply(404, {"code": "PGRST202", "message": "Could not find the function public.%s" % parts[1]})
            return self.reply(200, result)
        if len(parts) != 1 or not NAME.match(parts[0]):
            return self.reply(404, {"message": "no table " + "/".join(parts)})
        table = parts[0]
        if table == "ui_configurations" and method == "GET":  # DownloadConfiguration: configurations as they lie
            return self.reply(200, matching(ui_configurations(), self.pairs))
        if method == "GET":
            return self.reply(200, matching(rows(table), self.pairs))
        if method == "POST":
            body = self.json_body()
            if not isinstance(body, (dict, list)):
                return self.reply(400, {"message": "a JSON object or array expected"})
            prefer = self.headers.get("Prefer", "")
            added = insert(table, body, "merge-duplicates" in prefer)
            location = [("Location", "/%s?id=eq.%s" % (table, added[-1]["id"]))] if added else []
            return self.reply(201, added if "return=representation" in prefer else b"", headers=location)
        if method in ("PATCH", "DELETE"):
            changes = self.json_body() if method == "PATCH" else None
            with LOCK:
                data = rows(table)
                hit = {id(r) for r in matching(data, self.pairs)}
                if method == "PATCH":
                    for r in data:
                        if id(r) in hit:
                            r.update(changes)
                else:
                    data = [r for r in data if id(r) not in hit]
                save_rows(table, data)
            return self.reply(204)
        self.reply(405, {"message": method + " not allowed"})

    # ------------------------------------------------------------ git store, OData, uploads, faces

    def git(self, method, parts):
        if not self.authorized():
            return
        folder = data_path("git")
        if parts[:1] != ["contents"]:
            return self.reply(404, {"message": "Not Found"})

        def entry(name):
            with open(os.path.join(folder, name), "rb") as f:
                content = f.read()
            return {"name": os.path.basename(name), "path": name, "type": "file", "size": len(content),
                    "sha": hashlib.sha1(b"blob %d\0" % len(content) + content).hexdigest()}, content

        if len(parts) == 1:  # DownloadConfiguration.LoadConfigurationsGit: listing of files
            names = sorted(n for n in os.listdir(folder) if os.path.isfile(os.path.join(folder, n))) if os.path.isdir(folder) else []
            return self.reply(200, [entry(n)[0] for n in names])
        name = "/".join(parts[1:])
        if not safe_file("git", name):
            return self.reply(404, {"message": "Not Found"})
        item, content = entry(name)
        encoded = base64.b64encode(content).decode()
        item.update(encoding="base64", content="\n".join(encoded[i:i + 60] for i in range(0, len(encoded), 60)))
        self.reply(200, item)

    def odata(self, method, parts):
        """LayoutCreator getOdataList / getTableOdata: {"value": [records]} of table <Collection>,
        with $filter=<field> eq '<value>', $select=a,b and $top=n."""
        if not self.authorized():
            return
        name = parts[0] if parts else ""
        name = name[6:] if name.startswith("odata:") else name
        if not NAME.match(name) or not os.path.isfile(data_path("tables", name + ".json")):
            return self.reply(404, {"error": {"code": "404", "message": "no collection " + name}})
        records = rows(name)
        found = re.fullmatch(r"\s*(\w+)\s+eq\s+'?(.*?)'?\s*", self.query.get("$filter", ""))
        if found:
            records = [r for r in records if text(r.get(found[1])) == found[2]]
        if self.query.get("$select"):
            columns = [c.strip() for c in self.query["$select"].split(",")]
            records = [{c: r.get(c) for c in columns} for r in records]
        if self.query.get("$top"):
            records = records[:int(self.query["$top"])]
        self.reply(200, {"@odata.context": "$metadata#" + name, "value": records})

    def log_upload(self, method, parts):
        """Logger (Log_URL) posts one entry, send_sys_log an array: stored as rows of table log; "1" answers."""
        if not self.authorized():
            return
        insert("log", self.json_body(), False)
        self.reply(200, "1", "text/plain")

    def screenshots(self, method, parts):
        """CommonFunctions sendScreenshots posts {code, ANDROID_ID, pictures: [base64 JPEG]} and deletes its files on "1";
        post_file_<id> posts {code, picture, ANDROID_ID, file}. Pictures go to uploads/screenshots/."""
        if not self.authorized():
            return
        body = self.json_body()
        pictures = body.get("pictures") or ([body["picture"]] if body.get("picture") else [])
        folder = data_path("uploads", "screenshots")
        os.makedirs(folder, exist_ok=True)
        device = re.sub(r"[^A-Za-z0-9_-]", "_", str(body.get("ANDROID_ID", "device")))
        for picture in pictures:
            with open(os.path.join(folder, "%s_%s.jpg" % (device, uuid.uuid4().hex[:12])), "wb") as f:
                f.write(base64.b64decode(picture))
        self.reply(200, "1" if pictures else "0", "text/plain")

    def face(self, method, parts):
        """facedetector / face_opencv doFileUpload: a JPEG body posted to <url>/add?name=X or <url>/<mode>."""
        if not self.authorized():
            return
        result = recognize_face(parts[0] if parts else "", self.query.get("name", ""), self.body)
        if result is None:
            return self.reply(400, {"message": "a name without slashes is needed"})
        self.reply(200, result, "text/plain" if isinstance(result, str) else "application/json")

    # ------------------------------------------------------------ websocket and bus

    def websocket(self, method, parts):
        socket = self.upgrade()
        if socket:
            serve_websocket(socket)

    def bus(self, method, parts):
        if parts[:1] == ["upload"]:  # DownloadWorker's uploads (StartUploadWorkRequest): the body becomes files/<file>
            if not self.authorized():
                return
            name = "/".join(parts[1:])
            target = os.path.realpath(data_path("files", name))
            if method not in ("POST", "PUT") or not target.startswith(os.path.realpath(data_path("files")) + os.sep):
                return self.reply(400, {"message": "POST or PUT a file to upload/<file>"})
            with open(target, "wb") as f:
                f.write(self.body)
            return self.reply(200, {"file": name, "size": len(self.body)})
        if parts[:1] == ["download"]:  # DownloadWorker for bus file messages: Basic BusID:BusPassword
            if not self.authorized():
                return
            path = safe_file("files", "/".join(parts[1:]))
            if not path:
                return self.reply(404, {"message": "no file"})
            with open(path, "rb") as f:
                content = f.read()
            return self.reply(200, content, mimetypes.guess_type(path)[0] or "application/octet-stream")
        socket = self.upgrade()
        if socket:
            serve_bus(socket)


def main():
    global DATA
    parser = argparse.ArgumentParser(description="Stand-in for the servers the app talks to (see the top of this file).")
    parser.add_argument("--port", type=int, default=8765)
    parser.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "data"))
    args = parser.parse_args()
    DATA = args.data
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.daemon_threads = True
    print("stand-in server on http://127.0.0.1:%d, data folder %s" % (args.port, os.path.abspath(DATA)), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
