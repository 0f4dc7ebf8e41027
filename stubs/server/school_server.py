#!/usr/bin/env python3
"""Stand-in for the school's web API, which can't be had here.

It serves the app on 127.0.0.1:8765 (the port that R.string.SERVER_URL names), keeps its data in
memory, seeded from data.json beside it, and answers the CakePHP-style paths the app calls
(Controller/action/key:value/...?query, or a form body), changing its data as the real server
would: passwords set, OTPs sent, diary entries marked done, devices and enquiries kept. Files under
files/ are served as they are. Dates in the data that must move with today are kept as day offsets
and made at start.

    python3 stubs/server/school_server.py [port]
"""
import calendar
import copy
import datetime
import json
import os
import random
import sys
import threading
from http.server import SimpleHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
PORT = 8765
LOCK = threading.Lock()


def load_data(today=None):
    """Reads data.json and turns its day offsets into dates around today."""
    with open(os.path.join(HERE, "data.json")) as f:
        data = json.load(f)
    today = today or datetime.date.today()
    for event in data["events"]:
        start = today + datetime.timedelta(days=event.pop("start_offset_days"))
        end = today + datetime.timedelta(days=event.pop("end_offset_days"))
        event["start_date"] = f"{start:%Y-%m-%d} {event.pop('start_time')}"
        event["end_date"] = f"{end:%Y-%m-%d} {event.pop('end_time')}"
    last_day = calendar.monthrange(today.year, today.month)[1]
    for entry in data["diary"]:
        entry["created"] = f"{today.replace(day=min(entry.pop('day_of_month'), last_day)):%d-%m-%Y}"
        entry["due_date"] = f"{today.replace(day=min(entry.pop('due_day_of_month'), last_day)):%d-%m-%Y}"
    data.update(otps={}, devices={}, enquiries=[])
    return data


def ok(message="Success", **data):
    return {"status": "ok", "message": message, "api_version": "1", "data": data}


def error(message):
    return {"status": "error", "message": message, "api_version": "1"}


def grade_for(percentage):
    for floor, grade in ((91, "A1"), (81, "A2"), (71, "B1"), (61, "B2"), (51, "C")):
        if percentage >= floor:
            return grade
    return "D"


def percent(obtained, total):
    return round(100.0 * obtained / total, 2) if total else 0.0


def number(value):
    return ("%.2f" % value).rstrip("0").rstrip(".")


def dmy(iso_date):
    return datetime.datetime.strptime(iso_date, "%Y-%m-%d").strftime("%d-%m-%Y")


class School:
    """The API's rules, over the data in memory."""

    def __init__(self, data):
        self.data = data

    def parent(self, **match):
        return next((p for p in self.data["parents"] if all(p[k] == v for k, v in match.items())), None)

    def student(self, student_id):
        return next((s for s in self.data["students"] if s["id"] == student_id), None)

    def public_parent(self, parent, with_children=True):
        shown = {k: v for k, v in parent.items() if k != "password"}
        if with_children:
            shown["children"] = [dict(s, user_id=parent["user_id"], created=parent["created"], updated=parent["updated"])
                                 for s in self.data["students"] if s["guardian_id"] == parent["id"]]
        return shown

    # Students and guardians

    def login(self, p):
        parent = self.parent(mobile_no=p.get("mobile_no", ""))
        if parent is None:
            return error("Mobile number is not registered!")
        if not parent["password"] or parent["password"] != p.get("password"):
            return ok("Wrong username or password!")
        self.remember_device(p.get("deviceId"), p.get("gcmId"), p.get("deviceType"), parent["id"])
        return ok(Parents=self.public_parent(parent))

    def register_parent(self, p):
        mobile = p.get("mobile_no", "")
        if self.parent(mobile_no=mobile) is None:
            return error("This mobile number is not registered with the school.")
        otp = "%06d" % random.randint(0, 999999)
        self.data["otps"][mobile] = otp
        print(f"SMS to {mobile}: This is your first time password: {otp}", flush=True)
        return ok()

    def code_verification(self, p):
        mobile = p.get("mobile_no", "")
        parent = self.parent(mobile_no=mobile)
        if parent is None or not p.get("code") or self.data["otps"].get(mobile) != p.get("code"):
            return ok("Verification code does not match.")
        del self.data["otps"][mobile]
        parent["verified"] = "1"
        self.remember_device(p.get("deviceId"), p.get("gcmId"), p.get("deviceType"), parent["id"])
        return ok(Parents=self.public_parent(parent, with_children=False))

    def get_children(self, p):
        parent = self.parent(id=p.get("guardian_id", ""))
        if parent is None:
            return error("Guardian not found.")
        return ok(Parents=self.public_parent(parent))

    def change_password(self, p):
        parent = self.parent(mobile_no=p.get("mobile_no", ""))
        if parent is None:
            return error("Mobile number is not registered!")
        if not p.get("pwd"):
            return error("Password is required.")
        if "old_password" in p and p["old_password"] != parent["password"]:
            return error("Old password is not correct.")
        parent["password"] = p["pwd"]
        return ok("Password changed successfully.")

    def remember_device(self, device_id, reg_id, device_type, guardian_id):
        if device_id:
            known = self.data["devices"].get(device_id, {})
            self.data["devices"][device_id] = {
                "gcm_reg_id": reg_id or known.get("gcm_reg_id", ""), "device_type": device_type or "android",
                "guardian_id": guardian_id or known.get("guardian_id", "")}

    def add_device(self, p):
        if not p.get("device_id") or not p.get("gcm_reg_id"):
            return error("device_id and gcm_reg_id are required.")
        self.remember_device(p["device_id"], p["gcm_reg_id"], p.get("device_type"), p.get("guardian_id"))
        return ok()

    # School content

    def homescreen(self, p):
        return ok(School_banner=list(self.data["banners"]))

    def notices(self, p):
        kind = p.get("is_private", "0")
        chosen = [dict((k, v) for k, v in n.items() if k != "is_private") for n in self.data["notices"]
                  if n["is_private"] == kind]
        return ok(Notices=sorted(chosen, key=lambda n: n["created"], reverse=True))

    def events(self, p):
        try:
            start = datetime.datetime.strptime(p["from_date"], "%d-%m-%Y").date()
            end = datetime.datetime.strptime(p["to_date"], "%d-%m-%Y").date()
        except (KeyError, ValueError):
            return error("from_date and to_date are required as dd-MM-yyyy.")
        chosen = [e for e in self.data["events"]
                  if start <= datetime.date.fromisoformat(e["start_date"][:10]) <= end]
        return ok(Event=sorted(chosen, key=lambda e: e["start_date"]))

    def diaries(self, p):
        student = self.student(p.get("student_id", ""))
        if student is None:
            return error("Student not found.")
        try:
            month = datetime.datetime.strptime(p.get("currentDate", ""), "%Y-%m-%d").strftime("-%m-%Y")
        except ValueError:
            return error("currentDate is required as yyyy-MM-dd.")
        entries = []
        for d in self.data["diary"]:
            if d["student_id"] == student["id"] and d["created"].endswith(month):
                entries.append(dict(d, first_name=student["first_name"], middle_name=student["middle_name"],
                                    last_name=student["last_name"], standard=student["standard"],
                                    division=student["division"], status="1", modified=d["created"],
                                    completed_date=d["created"] if d["is_completed"] == "yes" else ""))
        return ok(Diary=entries)

    def update_diary(self, p):
        entry = next((d for d in self.data["diary"] if d["id"] == p.get("id")), None)
        if entry is None or p.get("status") not in ("yes", "no"):
            return error("Diary entry or status not found.")
        entry["is_completed"] = p["status"]
        return ok("Status updated.")

    def exam_list(self, p):
        exams = [e for e in self.data["exams"]
                 if e["standard_id"] == p.get("standard_id") and e["division_id"] == p.get("division_id")]
        return ok(Exams=[dict(e, status="1", is_result_published="1", is_date_published="1", user_id="1",
                              created=e["start_date"], updated=e["end_date"]) for e in exams])

    def marks(self, exam_id, student_id):
        return [s for s in self.data["scores"] if s["exam_id"] == exam_id and s["student_id"] == student_id]

    def subject_name(self, subject_id):
        return next(s["name"] for s in self.data["subjects"] if s["id"] == subject_id)

    def exam_score(self, p):
        exam = next((e for e in self.data["exams"] if e["id"] == p.get("exam_id")), None)
        student = self.student(p.get("student_id", ""))
        if exam is None or student is None:
            return error("Exam or student not found.")
        marks = self.marks(exam["id"], student["id"])
        if not marks:
            return ok("Result is not available.", ExamScores=None)
        total = int(exam["total_marks"])
        obtained = sum(int(m["obtained_marks"]) for m in marks)
        percentage = percent(obtained, total * len(marks))
        grade = grade_for(percentage)
        return ok(ExamScores={
            "exam_id": exam["id"], "exam_name": exam["name"], "student_id": student["id"],
            "standard_id": exam["standard_id"], "division_id": exam["division_id"],
            "Result": {"percentage": number(percentage), "grade": grade, "remarks": self.data["remarks"][grade]},
            "Subject_Scores": [{"subject_id": m["subject_id"], "Subject_name": self.subject_name(m["subject_id"]),
                                "obtained_marks": m["obtained_marks"], "total_marks": exam["total_marks"]}
                               for m in marks]})

    def highest(self, exams, subject_id):
        ids = {e["id"] for e in exams}
        return max((int(s["obtained_marks"]) for s in self.data["scores"]
                    if s["exam_id"] in ids and s["subject_id"] == subject_id), default=0)

    def student_score(self, p):
        student = self.student(p.get("student_id", ""))
        if student is None:
            return error("Student not found.")
        subjects = []
        for subject in self.data["subjects"]:
            rows = []
            for exam in self.data["exams"]:
                if exam["standard_id"] != p.get("standard_id") or exam["division_id"] != p.get("division_id"):
                    continue
                mark = next((m for m in self.marks(exam["id"], student["id"]) if m["subject_id"] == subject["id"]), None)
                if mark is None:
                    continue
                same_class = [e for e in self.data["exams"]
                              if e["standard_id"] == exam["standard_id"] and e["short_name"] == exam["short_name"]]
                percentage = percent(int(mark["obtained_marks"]), int(exam["total_marks"]))
                rows.append({
                    "exam_id": exam["id"], "exam_name": exam["name"], "exam_shortname": exam["short_name"],
                    "examType_id": exam["exam_type_id"], "examType_name": exam["exam_type_name"],
                    "exam_markingSystem": exam["marking_system"], "startdate": dmy(exam["start_date"]),
                    "enddate": dmy(exam["end_date"]), "standard_id": exam["standard_id"],
                    "standard_name": student["standard"], "division_id": exam["division_id"],
                    "division_name": student["division"], "isResultPublished": "1",
                    "passing_marks": exam["passing_marks"], "total_marks": exam["total_marks"],
                    "Subject_Scores": {
                        "subject_id": subject["id"], "Subject_name": subject["name"],
                        "obtained_marks": mark["obtained_marks"], "total_marks": exam["total_marks"],
                        "percentage": number(percentage), "grade": grade_for(percentage),
                        "HigestInClass": str(self.highest(same_class, subject["id"])),
                        "HighestInDivision": str(self.highest([exam], subject["id"]))}})
            if rows:
                subjects.append({"subject_id": subject["id"], "subject_name": subject["name"], "Exams": rows})
        return ok(Subjects=subjects)

    def albums(self, p):
        return ok(Gallery_album=[{k: a[k] for k in ("id", "album_name", "cover_image")} for a in self.data["albums"]])

    def album_contents(self, p):
        album = next((a for a in self.data["albums"] if a["id"] == p.get("gallery_id")), None)
        if album is None:
            return error("Album not found.")
        return ok(Gallery_album_details=copy.deepcopy(album))

    def downloads(self, p):
        return ok(Downloads=self.data["downloads"])

    def facilities(self, p):
        return ok(SchoolFacility=self.data["facilities"])

    def enquiry(self, p):
        if not p.get("name") or not p.get("mobile"):
            return error("Name and mobile are required.")
        self.data["enquiries"].append({k: p.get(k, "") for k in ("name", "email", "mobile", "notes")})
        return ok("Enquiry received.")


ROUTES = {
    ("students", "api_parents_login"): School.login,
    ("students", "api_register_parent"): School.register_parent,
    ("students", "api_code_verification"): School.code_verification,
    ("students", "api_change_password"): School.change_password,
    ("guardians", "api_get_children"): School.get_children,
    ("gcm_users", "api_addupdate_gcmdata"): School.add_device,
    ("noticeboards", "api_homescreen"): School.homescreen,
    ("noticeboards", "api_getlist"): School.notices,
    ("events", "api_getlist"): School.events,
    ("diaries", "api_get_by_student"): School.diaries,
    ("diaries", "api_update_status"): School.update_diary,
    ("exams", "api_get_exams"): School.exam_list,
    ("examscores", "api_get_exam_score"): School.exam_score,
    ("examscores", "api_get_student_score"): School.student_score,
    ("galleries", "api_getlist"): School.albums,
    ("gallerycontents", "api_getlist"): School.album_contents,
    ("downloads", "api_getlist"): School.downloads,
    ("schoolfacilities", "api_getlist"): School.facilities,
    ("enquiries", "api_submit_enquiry"): School.enquiry,
}


def route(path):
    """Splits Controller/action/key:value/... into its route and named values."""
    parts = [unquote(p) for p in path.split("/") if p]
    if len(parts) < 2:
        return None, {}
    params = dict(p.split(":", 1) for p in parts[2:] if ":" in p)
    return (parts[0].lower(), parts[1].lower()), params


class Handler(SimpleHTTPRequestHandler):
    school = None

    def __init__(self, *args, **kwargs):
        super().__init__(*args, directory=HERE, **kwargs)

    def answer(self, body):
        url = urlsplit(self.path)
        key, params = route(url.path)
        action = ROUTES.get(key)
        if action is None:
            return False
        params.update(parse_qsl(url.query, keep_blank_values=True))
        params.update(parse_qsl(body, keep_blank_values=True))
        with LOCK:
            reply = json.dumps(action(self.school, params)).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(reply)))
        self.end_headers()
        self.wfile.write(reply)
        return True

    def do_GET(self):
        self.path = "/" + self.path.lstrip("/")
        if not self.answer(""):
            if not urlsplit(self.path).path.startswith("/files/"):
                return self.send_error(404)
            super().do_GET()

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        if not self.answer(self.rfile.read(length).decode()):
            self.send_error(404)


def serve(port=PORT):
    Handler.school = School(load_data())
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print(f"School server stand-in on http://127.0.0.1:{port}/", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    serve(int(sys.argv[1]) if len(sys.argv) > 1 else PORT)
