#!/usr/bin/env python3
"""Stand-in for the app's content server (the real one can't be had here).

Serves on loopback what the app asks for under GSSettings.SERVERURL (http://localhost:8765/):
the databases, built at start from the SQL text beside this file, their update lists, the
pictures, plans and PDFs the screens ask for, and the weather forecast. Python 3 standard library.

    python3 stubs/server/server.py [PORT] [--dir DIR] [--bump NAME]... [--androidversion NAME=N]...
                                   [--missing PATH]...

    PORT                     port on 127.0.0.1 (default 8765; 0 takes a free one)
    --dir DIR                folder the databases are built into (default: a new temp dir)
    --bump NAME              raise database NAME's version by one
    --androidversion NAME=N  set the app version (versionCode) database NAME needs to N
    --missing PATH           answer 404 to every path that starts with PATH (e.g. /weather)
    NAME is a served file name (es03001app.sqlite) or its SQL file's name (app).

Prints "ready <port>" on stdout once listening, and a line per request on stderr; serves until
killed.

    /es03001/update/db.xml, /parameters/update/db.xml  update lists (the XML DBHandler reads)
    /es03001/update/NAME, /es03001/update/test/NAME    the app's databases (test/: test mode; the
                                                        comments one is served but not listed)
    /parameters/update/parameters.sqlite                the parameters database
    /es03001/pictures/COMPANY/LEVEL-N.jpg               description pictures, N up to its count
    /es03001/pictures/TOP/mPLAN.jpg                     plan of a top company (some company in it
                                                        has that topmap)
    /es03001/picturescomercial/ID-N.jpg                 comercial pictures, N up to its count
    /es03001/info/NAME.pdf                              the PDF a company's info field links
    /weather?lang=XX                                    forecast, today and the next three days
    /weather/icons/NAME.png                             its icons
"""

import argparse
import atexit
import datetime
import http.server
import json
import os
import re
import shutil
import signal
import sqlite3
import struct
import sys
import tempfile
import urllib.parse
import zlib

HERE = os.path.dirname(os.path.abspath(__file__))
CODE = "es03001"
VERSION_TABLE = "info"
# SQL file -> (server folder, database file name)
DATABASES = {
    "parameters": ("parameters", "parameters.sqlite"),
    "app": (CODE, CODE + "app.sqlite"),
    "companies": (CODE, CODE + "company.sqlite"),
    "comercial": (CODE, CODE + "comercial.sqlite"),
    "tools": (CODE, CODE + "tools.sqlite"),
    "comments": (CODE, CODE + "comments.sqlite"),
}
# Served but left out of the update list: DBUpdate knows no version of it, so a listed one
# would be downloaded again at every check.
UNLISTED = {CODE + "comments.sqlite"}


def png(name, width=64, height=64):
    """A solid PNG whose (light) colour comes from the name."""
    c = zlib.crc32(name.encode("utf-8"))
    row = b"\x00" + bytes((128 + (c >> 17) % 128, 128 + (c >> 9) % 128, 128 + (c >> 1) % 128)) * width

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))

    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * height)) + chunk(b"IEND", b""))


def pdf(lines):
    """A one-page PDF showing the lines."""
    text = "BT /F1 16 Tf 72 770 Td 20 TL"
    for line in lines:
        line = line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
        text += " (%s) '" % line
    text = (text + " ET").encode("latin-1", "replace")
    objects = [b"<< /Type /Catalog /Pages 2 0 R >>",
               b"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
               b"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
               b" /Resources << /Font << /F1 5 0 R >> >> >>",
               b"<< /Length %d >>\nstream\n%s\nendstream" % (len(text), text),
               b"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"]
    out, offsets = b"%PDF-1.4\n", []
    for i, body in enumerate(objects):
        offsets.append(len(out))
        out += b"%d 0 obj\n%s\nendobj\n" % (i + 1, body)
    xref = len(out)
    out += b"xref\n0 %d\n0000000000 65535 f \n" % (len(objects) + 1)
    out += b"".join(b"%010d 00000 n \n" % o for o in offsets)
    return out + b"trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n" % (len(objects) + 1, xref)


def year_day(offset):
    """Day number of today+offset as DBTools looks it up: leap years folded onto a common year
    (29 Feb is 366, later days one less)."""
    day = datetime.date.today() + datetime.timedelta(days=offset)
    n = day.timetuple().tm_yday
    leap = day.year % 4 == 0 and (day.year % 100 != 0 or day.year % 400 == 0)
    if leap and n > 59:
        n = 366 if n == 60 else n - 1
    return n


def build(folder, server, bumps, androidversions):
    """Builds every database from its SQL into folder; SQL may call png(name, w, h), server(),
    yday(offset) and ddate(offset, strftime format), all relative to today."""
    os.makedirs(folder, exist_ok=True)
    for stem, (_, name) in DATABASES.items():
        path = os.path.join(folder, name)
        if os.path.exists(path):
            os.remove(path)
        con = sqlite3.connect(path)
        con.create_function("png", 3, png)
        con.create_function("server", 0, lambda: server)
        con.create_function("yday", 1, year_day)
        con.create_function("ddate", 2, lambda offset, fmt: (
            datetime.date.today() + datetime.timedelta(days=offset)).strftime(fmt))
        with open(os.path.join(HERE, stem + ".sql"), encoding="utf-8") as sql:
            con.executescript(sql.read())
        if stem in bumps or name in bumps:
            con.execute("UPDATE %s SET version=version+1" % VERSION_TABLE)
        for key in (stem, name):
            if key in androidversions:
                con.execute("UPDATE %s SET androidversion=?" % VERSION_TABLE, (int(androidversions[key]),))
        con.commit()
        con.close()


def update_list(folder, served):
    """The XML list of the databases in a server folder, read from the built files."""
    xml = '<?xml version="1.0" encoding="UTF-8"?>\n<dbs>\n'
    for _, (where, name) in DATABASES.items():
        if where != served or name in UNLISTED:
            continue
        con = sqlite3.connect(os.path.join(folder, name))
        row = con.execute("SELECT version, androidversion, iosversion, updated, date FROM %s"
                          % VERSION_TABLE).fetchone()
        con.close()
        xml += "  <db>\n    <name>%s</name>\n" % name
        for tag, value in zip(("version", "androidversion", "iosversion", "updated", "date"), row):
            xml += "    <%s>%s</%s>\n" % (tag, value, tag)
        xml += "  </db>\n"
    return (xml + "</dbs>\n").encode("utf-8")


WEATHER = {
    "EN": (["Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"],
           ["January", "February", "March", "April", "May", "June", "July", "August",
            "September", "October", "November", "December"],
           ["Clear", "Partly Cloudy", "Mostly Cloudy", "Chance of Rain", "Rain"]),
    "SP": (["Lun", "Mar", "Mié", "Jue", "Vie", "Sáb", "Dom"],
           ["Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto",
            "Septiembre", "Octubre", "Noviembre", "Diciembre"],
           ["Despejado", "Parcialmente nublado", "Mayormente nublado", "Probabilidad de lluvia",
            "Lluvia"]),
}
ICONS = ["clear", "partlycloudy", "mostlycloudy", "chancerain", "rain"]
WINDS = ["N", "NE", "E", "SE", "S", "SW", "W", "NW"]


def forecast(server, lang):
    """forecast.simpleforecast.forecastday as WeatherFragment reads it: today and three days,
    in the language asked for (EN when unknown); values follow from the date."""
    days, months, conditions = WEATHER.get(lang, WEATHER["EN"])
    result = []
    for i in range(4):
        day = datetime.date.today() + datetime.timedelta(days=i)
        seed = zlib.crc32(day.isoformat().encode())
        sky = seed % len(ICONS)
        low = 4 + seed % 10
        humidity = 45 + seed % 40
        result.append({
            "date": {"day": day.day, "month": day.month, "year": day.year,
                     "monthname": months[day.month - 1], "weekday_short": days[day.weekday()]},
            "period": i + 1,
            "high": {"celsius": str(low + 5 + seed % 6)},
            "low": {"celsius": str(low)},
            "conditions": conditions[sky],
            "icon": ICONS[sky],
            "icon_url": server + "weather/icons/" + ICONS[sky] + ".png",
            "avewind": {"kph": 5 + seed % 20, "dir": WINDS[seed % 8]},
            "maxwind": {"kph": 25 + seed % 20, "dir": WINDS[(seed >> 3) % 8]},
            "avehumidity": humidity,
            "minhumidity": humidity - 15,
            "maxhumidity": humidity + 10,
        })
    return json.dumps({"forecast": {"simpleforecast": {"forecastday": result}}}).encode("ascii")


class Handler(http.server.BaseHTTPRequestHandler):
    folder = base = None
    missing = []

    def query(self, stem, sql, args):
        con = sqlite3.connect(os.path.join(self.folder, DATABASES[stem][1]))
        row = con.execute(sql, args).fetchone()
        con.close()
        return row

    def answer(self, path, params):
        """(content type, body) for a path, or None when there is nothing there."""
        parts = path.strip("/").split("/")
        if len(parts) >= 3 and parts[1] == "update":
            where, rest = parts[0], parts[2:]
            if rest[0] == "test" and where == CODE:
                rest = rest[1:]
            if rest == ["db.xml"] and any(w == where for w, _ in DATABASES.values()):
                return "text/xml", update_list(self.folder, where)
            if len(rest) == 1 and (where, rest[0]) in DATABASES.values():
                with open(os.path.join(self.folder, rest[0]), "rb") as db:
                    return "application/octet-stream", db.read()
        elif len(parts) == 4 and parts[:2] == [CODE, "pictures"]:
            plan = re.fullmatch(r"m(\d+)\.jpg", parts[3])
            picture = re.fullmatch(r"(\d+)-(\d+)\.jpg", parts[3])
            if plan and self.query("companies", "SELECT 1 FROM company WHERE topids LIKE ? AND topmap=?",
                                   ("%:" + parts[2] + ":%", int(plan.group(1)))):
                return "image/png", png(path, 640, 480)
            if picture:
                row = self.query("companies", "SELECT pictures FROM descriptions WHERE companyId=? AND level=?",
                                 (parts[2], int(picture.group(1))))
                if row and 0 < int(picture.group(2)) <= row[0]:
                    return "image/png", png(path, 320, 240)
        elif len(parts) == 3 and parts[:2] == [CODE, "picturescomercial"]:
            picture = re.fullmatch(r"(\d+)-(\d+)\.jpg", parts[2])
            row = picture and self.query("comercial", "SELECT pictures FROM comercials WHERE _id=?",
                                         (int(picture.group(1)),))
            if row and 0 < int(picture.group(2)) <= row[0]:
                return "image/png", png(path, 400, 300)
        elif len(parts) == 3 and parts[:2] == [CODE, "info"]:
            row = self.query("companies", "SELECT name FROM company WHERE info=?", (self.base + path[1:],))
            if row:
                return "application/pdf", pdf([parts[2], row[0]])
        elif parts == ["weather"]:
            return "application/json", forecast(self.base, params.get("lang", ["EN"])[0])
        elif len(parts) == 3 and parts[:2] == ["weather", "icons"] and parts[2][:-4] in ICONS:
            return "image/png", png(parts[2], 50, 50)
        return None

    def do_GET(self):
        url = urllib.parse.urlsplit(self.path)
        path = urllib.parse.unquote(url.path)
        found = None
        if not any(path.startswith(m) for m in self.missing):
            found = self.answer(path, urllib.parse.parse_qs(url.query))
        if found is None:
            found = ("text/plain", b"not found: " + path.encode("utf-8"))
            self.send_response(404)
        else:
            self.send_response(200)
        self.send_header("Content-Type", found[0])
        self.send_header("Content-Length", str(len(found[1])))
        self.end_headers()
        self.wfile.write(found[1])


def main():
    options = argparse.ArgumentParser(description="Stand-in for the app's content server.")
    options.add_argument("port", nargs="?", type=int, default=8765)
    options.add_argument("--dir", default=None)
    options.add_argument("--bump", action="append", default=[])
    options.add_argument("--androidversion", action="append", default=[])
    options.add_argument("--missing", action="append", default=[])
    args = options.parse_args()
    httpd = http.server.ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    httpd.daemon_threads = True
    port = httpd.server_address[1]
    Handler.folder = args.dir or tempfile.mkdtemp(prefix="gs-server-")
    if not args.dir:  # the temp dir goes when the server is stopped (kill, Ctrl-C)
        atexit.register(shutil.rmtree, Handler.folder, True)
        signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
    Handler.base = "http://localhost:%d/" % port
    Handler.missing = args.missing
    build(Handler.folder, Handler.base, set(args.bump),
          dict(item.split("=", 1) for item in args.androidversion))
    print("ready %d" % port, flush=True)
    try:
        httpd.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    sys.exit(main())
