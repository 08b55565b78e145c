#!/usr/bin/env python3
"""Stub server: a local stand-in for the app's backend (/SSM/Front/..., /guangpai/home/api/tupian_add),
WeChat OAuth (api.weixin.qq.com /sns/...), Dianping business search and Baidu weather, for local runs
and tests. Everything is kept in memory; shops, cities' weather and WeChat users come from data/*.json.

Start:  python3 stubs/server/stub_server.py --port 8765 --dir target/stub
It prints "stub server ready on 127.0.0.1:PORT" once listening and runs until killed. On start it makes,
if absent, DIR/key.pem + DIR/cert.pem (for the hosts above, localhost and 127.0.0.1) and DIR/truststore.jks
(password changeit) holding that cert. Point the app's JVM at it as an HTTP(S) proxy:
  -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=PORT
  -Djavax.net.ssl.trustStore=DIR/truststore.jks -Djavax.net.ssl.trustStorePassword=changeit
Plain requests arrive with absolute URLs and are dispatched on the path only; CONNECT is answered with
TLS under the cert. Uploaded photos and the users' avatars are served at http://127.0.0.1:PORT/files/NAME.

Stub-only endpoint (the WeChat app authorizing its signed-in user, used by the WeChat SDK stand-in):
  GET https://api.weixin.qq.com/sns/stub/authorize?appid=APPID&openid=OPENID -> {"code": "<one-time code>"}
  (unknown appid or openid -> {"errcode": ..., "errmsg": ...}).
"""
import argparse
import datetime
import hashlib
import json
import math
import os
import re
import secrets
import ssl
import struct
import subprocess
import sys
import threading
import time
import zlib
from email import policy
from email.parser import BytesParser
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

WX_APPID, WX_SECRET = 'wx5f1a2b3c4d5e6f70', '3f9a1c2e4b6d8f0a1c3e5a7b9d1f3a5c'
DP_APPKEY, DP_SECRET = '23456789', '7c1e9a3b5d2f4e6a8c0b'
HOSTS = ['api.weixin.qq.com', 'api.dianping.com', 'api.map.baidu.com', 'open.weixin.qq.com', 'localhost']
DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data')
WEATHER_REACH_KM = 100
WEEKDAYS = '周一 周二 周三 周四 周五 周六 周日'.split()

LOCK = threading.Lock()
STATE = {'seq': 0, 'parties': {}, 'enrols': [], 'collections': [], 'messages': [], 'suggestions': [],
     'photos': [], 'names': {}, 'codes': {}, 'tokens': {}}
CFG = {}  # port, files dir, users, shops, cities


def next_id():
    STATE['seq'] += 1
    return STATE['seq']


def load(name):
    with open(os.path.join(DATA, name), encoding='utf-8') as f:
        return json.load(f)


def png(rgb, size=64):
    """A solid-colour RGB PNG."""
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    raw = (b'\x00' + bytes(rgb) * size) * size
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def file_url(name):
    return 'http://127.0.0.1:%d/files/%s' % (CFG['port'], name)


def distance_m(lat1, lng1, lat2, lng2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = (math.sin((p2 - p1) / 2) ** 2
         + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lng2 - lng1) / 2) ** 2)
    return 2 * 6371000 * math.asin(math.sqrt(a))


def num(p, key):
    try:
        return int(p.get(key, ''))
    except ValueError:
        return None


# ---------------------------------------------------------------- backend (/SSM/Front/...)

FAIL = {'success': 0}


def rows(key, items):
    return {'success': 1, 'rowNumber': len(items), key: items}


def public(d):
    return {k: v for k, v in d.items() if not k.startswith('_')}


def parties(items):
    return rows('GpJuhui', [public(p) for p in items])


def remember(user_id, name):
    if user_id and name:
        STATE['names'][user_id] = name


def party_of(p, key):
    return STATE['parties'].get(num(p, key))


def juhui_add(p):
    if not all(p.get(k) for k in ('userId', 'title', 'time', 'place')):
        return FAIL
    pid = next_id()
    remember(p['userId'], p.get('userName'))
    STATE['parties'][pid] = {'id': pid, 'plannerId': p['userId'], 'plannerName': p.get('userName', ''),
                         'plannerHeadurl': p.get('userHeadurl', ''), 'title': p['title'], 'time': p['time'],
                         'place': p['place'], 'describes': p.get('describes', ''),
                         'publishstatus': num(p, 'publishStatus') or 0, 'picurl': '', '_released': False}
    return {'success': 1, 'id': pid}


def juhui_finish(p):
    party = party_of(p, 'juhuiId')
    if not party:
        return FAIL
    party['_released'] = True
    return {'success': 1}


def juhui_query(p):
    page, size, status = max(num(p, 'page') or 1, 1), max(num(p, 'size') or 10, 1), num(p, 'publishStatus')
    found = [x for x in STATE['parties'].values() if x['_released'] and x['publishstatus'] == status]
    found.sort(key=lambda x: -x['id'])
    return parties(found[(page - 1) * size:page * size])


def juhui_query_byid(p):
    party = party_of(p, 'id')
    return parties([party]) if party else FAIL


def juhui_update(p):
    party = party_of(p, 'juhuiId')
    if not party:
        return FAIL
    for key, field in (('userName', 'plannerName'), ('userHeadurl', 'plannerHeadurl'), ('title', 'title'),
                       ('time', 'time'), ('place', 'place'), ('describes', 'describes')):
        if key in p:
            party[field] = p[key]
    if num(p, 'publishStatus') is not None:
        party['publishstatus'] = num(p, 'publishStatus')
    return {'success': 1}


def juhui_del(p):
    party = party_of(p, 'juhuiId')
    if not party:
        return FAIL
    del STATE['parties'][party['id']]
    for key in ('enrols', 'collections', 'photos'):
        STATE[key] = [x for x in STATE[key] if x['juhuiId'] != party['id']]
    return {'success': 1}


def user_query(p):
    return parties([x for x in STATE['parties'].values() if x['plannerId'] == p.get('openid') and x['_released']])


def user_query_rj(p):
    return parties([x for x in STATE['parties'].values() if x['plannerId'] == p.get('openid')])


def baoming_add(p):
    party, user = party_of(p, 'juhuiId'), p.get('userId')
    if not party or not user or any(e['juhuiId'] == party['id'] and e['joinId'] == user for e in STATE['enrols']):
        return FAIL
    remember(user, p.get('userName'))
    STATE['enrols'].append({'id': next_id(), 'joinId': user, 'joinName': p.get('userName', ''),
                        'joinHeadurl': p.get('userHeadurl', ''), 'juhuiId': party['id'], 'isDelete': 0,
                        'time': int(time.time())})
    return {'success': 1}


def parties_by(links, user):
    ids = [x['juhuiId'] for x in links if x['joinId'] == user]
    return parties([STATE['parties'][i] for i in ids if i in STATE['parties']])


def baoming_query(p):
    return parties_by(STATE['enrols'], p.get('userId'))


def baoming_by_juhui(p):
    return rows('GpBaoming', [e for e in STATE['enrols'] if e['juhuiId'] == num(p, 'juhuiId')])


def delbaominguser(p):
    left = [e for e in STATE['enrols'] if not (e['juhuiId'] == num(p, 'juhuiId') and e['joinId'] == p.get('joinid'))]
    if len(left) == len(STATE['enrols']):
        return FAIL
    STATE['enrols'] = left
    return {'success': 1}


def collection_add(p):
    party, user = party_of(p, 'juhuiId'), p.get('userId')
    if not party or not user or any(c['juhuiId'] == party['id'] and c['joinId'] == user
                                    for c in STATE['collections']):
        return FAIL
    remember(user, p.get('userName'))
    STATE['collections'].append({'joinId': user, 'juhuiId': party['id']})
    STATE['messages'].append({'id': next_id(), 'juhui_id': party['id'], 'juhuiTitle': party['title'],
                          'send_id': party['plannerId'], 'receiveId': user,
                          'messageContents': party['title'] + '邀请你参加聚会', 'messageType': 1,
                          'removed': 0, 'picurl': party['picurl']})
    return {'success': 1}


def collection_query(p):
    return parties_by(STATE['collections'], p.get('userId'))


def message_query(p):
    return rows('GpMessage', [m for m in STATE['messages'] if m['receiveId'] == p.get('userId') and not m['removed']])


def message_delete(p):
    found = [m for m in STATE['messages'] if m['id'] == num(p, 'id') and not m['removed']]
    for m in found:
        m['removed'] = 1
    return {'success': 1} if found else FAIL


def suggest_add(p):
    if not p.get('suggestContent', '').strip():
        return FAIL
    STATE['suggestions'].append({'id': next_id(), 'userId': p.get('userID', ''), 'content': p['suggestContent']})
    return {'success': 1}


def tupian_up(p, upload):
    if not upload:
        return FAIL
    fname, data = upload
    ext = os.path.splitext(fname)[1].lower()
    name = 'up%d%s' % (next_id(), ext if re.fullmatch(r'\.[a-z0-9]{1,5}', ext) else '.jpg')
    with open(os.path.join(CFG['files'], name), 'wb') as f:
        f.write(data)
    return {'success': 1, 'ossUrl': file_url(name)}


def tupian_add(p):
    jid, user, url = num(p, 'juhui_id'), p.get('openid'), p.get('pic_url')
    if jid is None or not user or not url or (jid != 0 and jid not in STATE['parties']):
        return FAIL
    pid = next_id()
    STATE['photos'].append({'id': pid, 'juhuiId': jid, 'userId': user, 'userName': STATE['names'].get(user, ''),
                        'picurl': url, 'time': datetime.datetime.now().strftime('%Y-%m-%d %H:%M:%S'),
                        'viewCount': 0, 'commentCount': 0, 'isCover': 0, 'isDelete': 0})
    return {'id': pid, 'success': 1}


def tupian_query_byjuhui(p):
    found = [x for x in STATE['photos'] if x['juhuiId'] == num(p, 'juhuiId')]
    return rows('GpTupian', sorted(found, key=lambda x: (-x['isCover'], x['id'])))


def baoming_by_user(p):
    return rows('GpTupian', [x for x in reversed(STATE['photos']) if x['userId'] == p.get('userId')])


def tupian_delete(p):
    gone = [x for x in STATE['photos'] if x['picurl'] == p.get('picUrl')]
    if not gone:
        return FAIL
    STATE['photos'] = [x for x in STATE['photos'] if x not in gone]
    for x in gone:
        party = STATE['parties'].get(x['juhuiId'])
        if x['isCover'] and party:
            party['picurl'] = ''
    return {'success': 1}


def tupian_cover(p):
    party = party_of(p, 'juhuiId')
    photo = next((x for x in STATE['photos'] if party and x['id'] == num(p, 'id') and x['juhuiId'] == party['id']), None)
    if not photo:
        return FAIL
    for x in STATE['photos']:
        if x['juhuiId'] == party['id']:
            x['isCover'] = int(x is photo)
    party['picurl'] = photo['picurl']
    return {'success': 1}


BACKEND = {'gp_juhui_add': juhui_add, 'gp_juhui_finish': juhui_finish, 'gp_juhui_query': juhui_query,
           'gp_juhui_query_byid': juhui_query_byid, 'gp_juhui_update': juhui_update, 'gp_juhui_del': juhui_del,
           'gp_user_query': user_query, 'gp_user_query_rj': user_query_rj, 'gp_baoming_add': baoming_add,
           'gp_baoming_query': baoming_query, 'gp_baoming_by_juhui': baoming_by_juhui,
           'gp_delbaominguser': delbaominguser, 'gp_collection_add': collection_add,
           'gp_collection_query': collection_query, 'gp_message_query': message_query,
           'gp_message_delete': message_delete, 'gp_suggest_add': suggest_add,
           'gp_tupian_query_byjuhui': tupian_query_byjuhui, 'gp_baoming_by_user': baoming_by_user,
           'gp_tupian_delete': tupian_delete, 'gp_tupian_cover': tupian_cover}


# ---------------------------------------------------------------- WeChat OAuth

def wx_error(code, msg):
    return {'errcode': code, 'errmsg': msg}


def wx_authorize(p):
    if p.get('appid') != WX_APPID:
        return wx_error(40013, 'invalid appid')
    if p.get('openid') not in CFG['users']:
        return wx_error(40003, 'invalid openid')
    code = secrets.token_hex(16)
    STATE['codes'][code] = p['openid']
    return {'code': code}


def wx_access_token(p):
    if p.get('appid') != WX_APPID:
        return wx_error(40013, 'invalid appid')
    if p.get('secret') != WX_SECRET:
        return wx_error(40125, 'invalid appsecret')
    if p.get('grant_type') != 'authorization_code':
        return wx_error(40002, 'invalid grant_type')
    openid = STATE['codes'].pop(p.get('code', ''), None)
    if not openid:
        return wx_error(40029, 'invalid code')
    token = secrets.token_hex(24)
    STATE['tokens'][token] = openid
    return {'access_token': token, 'expires_in': 7200, 'refresh_token': secrets.token_hex(24),
            'openid': openid, 'scope': 'snsapi_userinfo', 'unionid': CFG['users'][openid]['unionid']}


def wx_userinfo(p):
    openid = STATE['tokens'].get(p.get('access_token', ''))
    if not openid:
        return wx_error(40001, 'invalid credential, access_token is invalid or not latest')
    if p.get('openid') != openid:
        return wx_error(40003, 'invalid openid')
    user = CFG['users'][openid]
    reply = {k: user[k] for k in ('openid', 'nickname', 'sex', 'city', 'country', 'unionid')}
    reply['headimgurl'] = file_url(os.path.basename(user['headimgurl']))
    return reply


# ---------------------------------------------------------------- Dianping, Baidu weather

def dp_error(code, msg):
    return {'status': 'ERROR', 'error': {'errorCode': code, 'errorMessage': msg}}


def find_businesses(p):
    if p.get('appkey') != DP_APPKEY:
        return dp_error(10001, 'invalid appkey')
    signed = p.get('appkey') + ''.join(k + v for k, v in sorted(p.items()) if k not in ('appkey', 'sign'))
    if p.get('sign', '') != hashlib.sha1((signed + DP_SECRET).encode('utf-8')).hexdigest().upper():
        return dp_error(10009, 'invalid signature')
    try:
        lat, lng = float(p['latitude']), float(p['longitude'])
        radius = int(p.get('radius', '1000'))
    except (KeyError, ValueError):
        return dp_error(10002, 'invalid latitude, longitude or radius')
    keyword = p.get('keyword', '').strip()
    found = []
    for shop in CFG['shops']:
        d = distance_m(lat, lng, shop['latitude'], shop['longitude'])
        if d <= radius and (not keyword or keyword in shop['name'] or keyword in shop['address']):
            found.append(dict(shop, distance=int(round(d))))
    found.sort(key=lambda x: x['distance'])
    return {'status': 'OK', 'count': len(found), 'businesses': found}


def weather(p):
    today = datetime.date.today()
    try:
        lng, lat = (float(x) for x in p.get('location', '').split(','))
    except ValueError:
        return {'error': -2, 'status': 'location invalid', 'date': str(today)}
    near = min(CFG['cities'], key=lambda c: distance_m(lat, lng, c['latitude'], c['longitude']))
    if distance_m(lat, lng, near['latitude'], near['longitude']) > WEATHER_REACH_KM * 1000:
        return {'error': -3, 'status': 'No result available', 'date': str(today)}
    days = []
    for i, day in enumerate(near['days']):
        date = today + datetime.timedelta(days=i)
        pic = 'http://api.map.baidu.com/images/weather/%s/' + day['icon'] + '.png'
        days.append({'date': WEEKDAYS[date.weekday()] + (date.strftime(' %m月%d日') if i == 0 else ''),
                     'dayPictureUrl': pic % 'day', 'nightPictureUrl': pic % 'night',
                     'weather': day['weather'], 'wind': day['wind'], 'temperature': day['temperature']})
    return {'error': 0, 'status': 'success', 'date': str(today),
            'results': [{'currentCity': near['city'], 'weather_data': days}]}


OTHER = {'/guangpai/home/api/tupian_add': tupian_add, '/sns/oauth2/access_token': wx_access_token,
         '/sns/userinfo': wx_userinfo, '/sns/stub/authorize': wx_authorize,
         '/v1/business/find_businesses': find_businesses, '/telematics/v3/weather': weather}


# ---------------------------------------------------------------- HTTP / proxy plumbing

class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'
    timeout = 120

    def do_CONNECT(self):
        self.send_response(200, 'Connection Established')
        self.end_headers()
        self.wfile.flush()
        try:
            conn = CFG['tls'].wrap_socket(self.connection, server_side=True)
        except (ssl.SSLError, OSError) as e:
            self.log_error('TLS handshake failed: %s', e)
            self.close_connection = True
            return
        self.connection = conn
        self.rfile, self.wfile = conn.makefile('rb'), conn.makefile('wb')
        self.close_connection = False

    def do_GET(self):
        self.dispatch(b'')

    def do_POST(self):
        if 'chunked' in self.headers.get('Transfer-Encoding', '').lower():
            body = b''
            while True:
                size = int(self.rfile.readline().split(b';')[0], 16)
                body += self.rfile.read(size)
                self.rfile.readline()
                if not size:
                    break
        else:
            body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        self.dispatch(body)

    def dispatch(self, body):
        # Request lines are read as latin-1; bring raw UTF-8 bytes (if any) back to text.
        url = urlsplit(self.path.encode('latin-1').decode('utf-8', 'replace'))
        path = re.sub('/+', '/', url.path)
        params = dict(parse_qsl(url.query, keep_blank_values=True))
        ctype = self.headers.get('Content-Type', '')
        upload = None
        if ctype.startswith('application/x-www-form-urlencoded'):
            params.update(parse_qsl(body.decode('utf-8', 'replace'), keep_blank_values=True))
        elif ctype.startswith('multipart/form-data'):
            msg = BytesParser(policy=policy.HTTP).parsebytes(b'Content-Type: ' + ctype.encode() + b'\r\n\r\n' + body)
            for part in msg.iter_parts():
                if part.get_filename() and not upload:
                    upload = (part.get_filename(), part.get_payload(decode=True))
                elif part.get_param('name', header='content-disposition'):
                    params[part.get_param('name', header='content-disposition')] = part.get_content()
        if path.startswith('/files/'):
            return self.send_file(os.path.basename(path))
        if path == '/SSM/Front/gp_Tupian_up_android':
            handler = lambda p: tupian_up(p, upload)
        elif path.startswith('/SSM/Front/'):
            handler = BACKEND.get(path[len('/SSM/Front/'):])
        else:
            handler = OTHER.get(path)
        if not handler:
            return self.reply(404, b'not found', 'text/plain')
        with LOCK:
            result = handler(params)
        self.reply(200, json.dumps(result, ensure_ascii=False, separators=(',', ':')).encode('utf-8'), 'application/json;charset=UTF-8')

    def send_file(self, name):
        full = os.path.join(CFG['files'], name)
        if not name or not os.path.isfile(full):
            return self.reply(404, b'not found', 'text/plain')
        with open(full, 'rb') as f:
            data = f.read()
        kind = {'.png': 'image/png', '.gif': 'image/gif', '.webp': 'image/webp'}
        self.reply(200, data, kind.get(os.path.splitext(name)[1].lower(), 'image/jpeg'))

    def reply(self, code, data, ctype):
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def finish(self):
        super().finish()
        if isinstance(self.connection, ssl.SSLSocket):
            self.connection.close()


def make_tls(directory):
    key, cert, store = (os.path.join(directory, n) for n in ('key.pem', 'cert.pem', 'truststore.jks'))
    if not (os.path.exists(key) and os.path.exists(cert)):
        san = ','.join(['DNS:' + h for h in HOSTS] + ['IP:127.0.0.1'])
        subprocess.run(['openssl', 'req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-days', '3650',
                        '-keyout', key, '-out', cert, '-subj', '/CN=stub server',
                        '-addext', 'subjectAltName=' + san], check=True, capture_output=True)
        if os.path.exists(store):
            os.remove(store)
    if not os.path.exists(store):
        subprocess.run(['keytool', '-importcert', '-noprompt', '-alias', 'stub-server', '-file', cert,
                        '-keystore', store, '-storetype', 'JKS', '-storepass', 'changeit'],
                       check=True, capture_output=True)
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(cert, key)
    return ctx


def main():
    parser = argparse.ArgumentParser(description=__doc__.split('\n')[0])
    parser.add_argument('--port', type=int, default=8765)
    parser.add_argument('--dir', default='target/stub')
    args = parser.parse_args()
    CFG['files'] = os.path.join(args.dir, 'files')
    os.makedirs(CFG['files'], exist_ok=True)
    CFG['tls'] = make_tls(args.dir)
    CFG['users'] = {u['openid']: u for u in load('wxusers.json')}
    CFG['shops'], CFG['cities'] = load('shops.json'), load('weather.json')
    for user in CFG['users'].values():
        STATE['names'][user['unionid']] = user['nickname']
        colour = bytes.fromhex(user['color'].lstrip('#'))
        with open(os.path.join(CFG['files'], os.path.basename(user['headimgurl'])), 'wb') as f:
            f.write(png(colour))
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    CFG['port'] = server.server_address[1]
    print('stub server ready on 127.0.0.1:%d' % CFG['port'], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    sys.exit(main())
