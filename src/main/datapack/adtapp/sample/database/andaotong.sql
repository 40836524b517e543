-- The region database adtapp/sample/database/andaotong.db, built from this file by build.py.
-- Tables and columns are those the app's SQL names. Text columns are declared TEXT, the type
-- util.DBUpgrader reads as text when it carries the user tables over to a newer pack.

CREATE TABLE systemparas (newDataDate TEXT);
INSERT INTO systemparas VALUES ('2024/01/01 10:00:00');

-- The province's regions (CityChangeAct lists them): 0001 is the sample; 0002 has no folder here.
CREATE TABLE regionDocs (regionId TEXT, name TEXT, xGravity REAL, yGravity REAL, weatherId TEXT,
  cityImage TEXT, cityfolder TEXT, diagramFile TEXT);
INSERT INTO regionDocs VALUES ('0001', '示例景区', 110.01, 29.01, '101251101', 'town.png', 'town',
  'diagram.png'),
  ('0002', '示例古镇', 110.21, 29.11, '101251102', 'town.png', 'oldtown', 'diagram.png');

-- Areas (分景区, 子景区, 演艺) and the spots inside them (讲解区, 出入口). A spot's id is its
-- area's id, a dot and a number. The code finds an area's spots and sub-areas by its id anywhere
-- in theirs, so no area's id here contains another's and no area has sub-areas.
CREATE TABLE scenespots (spotId TEXT PRIMARY KEY, regionId TEXT, name TEXT, belongTo TEXT DEFAULT '',
  spotType TEXT, spotReMen INTEGER, xGravity REAL, yGravity REAL, brief TEXT DEFAULT '',
  spring TEXT DEFAULT '', summer TEXT DEFAULT '', autumn TEXT DEFAULT '', winter TEXT DEFAULT '',
  icon TEXT DEFAULT '', url TEXT DEFAULT '', picture TEXT DEFAULT '', urlDownload TEXT DEFAULT '',
  packetSize REAL DEFAULT 0, subSpot INTEGER DEFAULT 0, entrances TEXT DEFAULT '',
  validity INTEGER DEFAULT 1, visitTime INTEGER DEFAULT 0, ticket INTEGER DEFAULT 0,
  visited INTEGER DEFAULT 0, arrivalTime TEXT DEFAULT '', downloadStatus INTEGER DEFAULT 0,
  easternFile TEXT DEFAULT '', southernFile TEXT DEFAULT '', westernFile TEXT DEFAULT '',
  northernFile TEXT DEFAULT '', eastwardFile TEXT DEFAULT '', southwardFile TEXT DEFAULT '',
  westwardFile TEXT DEFAULT '', northwardFile TEXT DEFAULT '', guidingei TEXT DEFAULT '',
  guidingsi TEXT DEFAULT '', guidingwi TEXT DEFAULT '', guidingni TEXT DEFAULT '',
  guidingeo TEXT DEFAULT '', guidingso TEXT DEFAULT '', guidingwo TEXT DEFAULT '',
  guidingno TEXT DEFAULT '');
INSERT INTO scenespots (spotId, regionId, name, spotType, spotReMen, xGravity, yGravity, brief,
  spring, summer, autumn, winter, icon, url, picture, urlDownload, packetSize, subSpot, entrances,
  visitTime, ticket, downloadStatus) VALUES
  ('A01', '0001', '示例山', '分景区', 1, 110.006, 29.011, '示例山是示例景区的主峰，山路两公里，沿途有古桥和观景台。',
   '春季山花开放', '夏季林荫清凉', '秋季红叶满山', '冬季雪景可观', 'a01_icon.png',
   'http://127.0.0.1:18080/datapack/a01.mp4', 'a01.png', 'http://127.0.0.1:18080/datapack/A01.zip',
   1, 0, '110.002,29.002,1|110.018,29.016,1', 3, 1, 1),
  ('A03', '0001', '示例谷', '子景区', 2, 110.014, 29.006, '示例谷在示例山东南，谷中有溪流。',
   '春季溪水上涨', '夏季适合戏水', '秋季层林尽染', '冬季溪水结冰', 'a03_icon.png', '', 'a03.png',
   'http://127.0.0.1:18080/datapack/A03.zip', 1, 0, '110.008,29.010,1', 1, 0, 0),
  ('B01', '0001', '示例演出', '演艺', 150, 110.010, 29.003, '山门广场每晚的实景演出。',
   '春季每晚一场', '夏季每晚两场', '秋季每晚一场', '冬季周末一场', 'b01_icon.png', '', 'b01.png', '', 0,
   0, '110.010,29.003,1', 90, 1, 0);
INSERT INTO scenespots (spotId, regionId, name, belongTo, spotType, spotReMen, xGravity, yGravity,
  easternFile, southernFile, westernFile, northernFile, eastwardFile, southwardFile, westwardFile,
  northwardFile, guidingei, guidingsi, guidingwi, guidingni, guidingeo, guidingso, guidingwo,
  guidingno) VALUES
  ('A01.01', '0001', '观景台', '示例山', '讲解区', 1, 110.005, 29.014,
   '观景台.mp3', '观景台.mp3', '观景台.mp3', '观景台.mp3', '观景台.mp3', '观景台.mp3', '观景台.mp3',
   '观景台.mp3', '观景台导览.mp3', '观景台导览.mp3', '观景台导览.mp3', '观景台导览.mp3',
   '观景台导览.mp3', '观景台导览.mp3', '观景台导览.mp3', '观景台导览.mp3'),
  ('A01.02', '0001', '古桥', '示例山', '讲解区', 2, 110.008, 29.010,
   '古桥.mp3', '古桥.mp3', '古桥.mp3', '古桥.mp3', '古桥.mp3', '古桥.mp3', '古桥.mp3',
   '古桥.mp3', '', '', '', '', '', '', '', ''),
  ('A01.03', '0001', '山门', '示例山', '出入口', 3, 110.002, 29.002,
   '山门.mp3', '山门.mp3', '山门.mp3', '山门.mp3', '山门.mp3', '山门.mp3', '山门.mp3', '山门.mp3',
   '', '', '', '', '', '', '', ''),
  ('A03.01', '0001', '溪边', '示例谷', '讲解区', 1, 110.014, 29.006,
   '溪边.mp3', '溪边.mp3', '溪边.mp3', '溪边.mp3', '溪边.mp3', '溪边.mp3', '溪边.mp3',
   '溪边.mp3', '', '', '', '', '', '', '', '');

-- The folder of an area's guide files, under adtapp/ (audios, adverts, images, videos).
CREATE TABLE scenicFolders (spotId TEXT, folder TEXT);
INSERT INTO scenicFolders VALUES ('A01', 'sample/town/A01'), ('A03', 'sample/town/A03');

-- 图片: picture in the city's images folder; 视频: picture in the city's guide folder.
CREATE TABLE scenicImages (spotId TEXT, docType TEXT, seqNo INTEGER, picture TEXT, urljpg TEXT,
  image TEXT, urlvideo TEXT, name TEXT, videolen TEXT);
INSERT INTO scenicImages VALUES
  ('A01', '图片', 1, 'a01_photo.png', 'http://127.0.0.1:18080/datapack/a01_photo.png',
   'a01_photo.png', '', '示例山', '0'),
  ('A01', '视频', 1, 'a01_video.png', '', '', 'http://127.0.0.1:18080/datapack/a01.mp4',
   '示例山全景', '60000'),
  ('A03', '图片', 1, 'a03.png', 'http://127.0.0.1:18080/datapack/a03.png', 'a03.png', '',
   '示例谷', '0');

-- Region videos: picture and mediaFile in the city's guide folder; duration in milliseconds. The
-- kinds run in sort order, as the videos page pages them by sort.
CREATE TABLE videoInfos (infoid INTEGER PRIMARY KEY, name TEXT, videoType TEXT, picture TEXT,
  urlmediaFile TEXT, mediaFile TEXT, duration INTEGER, sort INTEGER);
INSERT INTO videoInfos VALUES
  (1, '示例景区概况', '总体概况', 'overview.png', 'http://127.0.0.1:18080/datapack/overview.mp4',
   'overview.mp4', 60000, 1),
  (2, '示例山风光', '自然风光', 'scenery.png', 'http://127.0.0.1:18080/datapack/scenery.mp4',
   'scenery.mp4', 45000, 2),
  (3, '吃住娱购', '吃住娱购', 'leisure.png', 'http://127.0.0.1:18080/datapack/leisure.mp4',
   'leisure.mp4', 30000, 3),
  (4, '示例谷溪流', '自然风光', 'scenery.png', 'http://127.0.0.1:18080/datapack/scenery.mp4',
   'scenery.mp4', 40000, 4),
  (5, '观景台日出', '自然风光', 'scenery.png', 'http://127.0.0.1:18080/datapack/scenery.mp4',
   'scenery.mp4', 55000, 5),
  (6, '古桥', '人文历史', 'scenery.png', 'http://127.0.0.1:18080/datapack/scenery.mp4',
   'scenery.mp4', 50000, 6),
  (7, '山门', '人文历史', 'scenery.png', 'http://127.0.0.1:18080/datapack/scenery.mp4',
   'scenery.mp4', 35000, 7),
  (8, '实景演出', '人文历史', 'scenery.png', '', '', 0, 8);

-- Points on the region diagram (diagrams/diagram.png, 480 x 320 pixels); picture names the
-- diagrams' img_, icon_ and text_ files.
CREATE TABLE diagramxys (spotId TEXT, xpoint INTEGER, ypoint INTEGER, picture TEXT,
  important INTEGER, startSelected INTEGER, title TEXT, firstMessage TEXT, secondMessage TEXT);
INSERT INTO diagramxys VALUES
  ('A01', 140, 90, 'a01.png', 1, 1, '示例山', '主峰', '游览约三小时'),
  ('A03', 330, 200, 'a03.png', 0, 0, '示例谷', '溪谷', '游览约一小时'),
  ('B01', 240, 280, 'b01.png', 0, 0, '示例演出', '实景演出', '每晚一场');

CREATE TABLE GuideInfo (spotId TEXT, ssid TEXT, localUrl TEXT);
INSERT INTO GuideInfo VALUES ('A01', 'SAMPLE-GUIDE', 'http://127.0.0.1:18080/datapack/A01.zip');

CREATE TABLE TcpConfig (IP TEXT, Port INTEGER, domain TEXT);
INSERT INTO TcpConfig VALUES ('127.0.0.1', 18001, 'http://127.0.0.1:18080/');

-- Read by select * and column position (service.BGService): keep this order. One row, no rental
-- period: the times are empty and validity 0 until the server answers.
CREATE TABLE handDevice (handDeviceId TEXT DEFAULT '', deviceowner TEXT DEFAULT '',
  deviceType TEXT DEFAULT '', languageNo INTEGER DEFAULT 0, paymentMethod TEXT DEFAULT '',
  chargingway TEXT DEFAULT '', surplusPay INTEGER DEFAULT 0, charges INTEGER DEFAULT 0,
  paidIn INTEGER DEFAULT 0, phoneNumber TEXT DEFAULT '', nickname TEXT DEFAULT '',
  mobileCornet TEXT DEFAULT '', turnonTime TEXT DEFAULT '', expireTime TEXT DEFAULT '',
  servicePointId TEXT DEFAULT '', lineId TEXT DEFAULT '', teamId TEXT DEFAULT '',
  validity INTEGER DEFAULT 0, groupId TEXT DEFAULT '');
INSERT INTO handDevice DEFAULT VALUES;

CREATE TABLE cornetinfos (cornet INTEGER, nickname TEXT DEFAULT '', validity INTEGER DEFAULT 1,
  memo TEXT DEFAULT '');
INSERT INTO cornetinfos VALUES (801, '同伴甲', 1, ''), (802, '同伴乙', 1, '');

-- cornet is the key: an insert of a known companion fails and is made an update.
CREATE TABLE companioninfos (cornet INTEGER PRIMARY KEY, groupId TEXT DEFAULT '',
  memo TEXT DEFAULT '', imei TEXT DEFAULT '', longitude REAL DEFAULT 0, latitude REAL DEFAULT 0,
  colorint INTEGER DEFAULT 0);
INSERT INTO companioninfos VALUES (801, 'G1', '同伴甲', '860000000000801', 110.008, 29.010, 1);

CREATE TABLE companionnews (id INTEGER PRIMARY KEY AUTOINCREMENT, cornet INTEGER,
  nickname TEXT DEFAULT '', time TEXT DEFAULT '', info TEXT DEFAULT '', read INTEGER DEFAULT 0);
INSERT INTO companionnews (cornet, nickname, time, info) VALUES
  (801, '同伴甲', '2024-01-01 10:30:00', '我在古桥等你');

CREATE TABLE touristInfos (name TEXT, papersId TEXT);
INSERT INTO touristInfos VALUES ('游客甲', '000000200001010000');

CREATE TABLE complainPhone (regionId TEXT, name TEXT, phoneNumber TEXT);
INSERT INTO complainPhone VALUES ('0001', '示例景区投诉电话', '10000001');

CREATE TABLE SOSPhones (SOSPhone TEXT, validity INTEGER, regionId TEXT);
INSERT INTO SOSPhones VALUES ('10000002', 1, '0001'), ('10000003', 1, '0001');

-- Wi-Fi base stations by SSID; directionFile 东/南/西/北/中 picks the bearing, bsException and
-- bsRelevance are comma lists of SSIDs.
CREATE TABLE basestations (basestationId TEXT, bsType TEXT, spotId TEXT, longitude REAL,
  latitude REAL, visited INTEGER DEFAULT 0, orientation TEXT DEFAULT '', directionFile TEXT,
  dbm INTEGER, secureType TEXT DEFAULT '', password TEXT DEFAULT '', bsException TEXT DEFAULT '',
  bsRelevance TEXT DEFAULT '', detection INTEGER DEFAULT 1, realXPoint REAL, realYPoint REAL,
  regionId TEXT);
INSERT INTO basestations VALUES
  ('ADT-A01-01', '讲解兼通信', 'A01.01', 110.005, 29.014, 0, '', '东', -80, 'NONE', '', '',
   'ADT-A01-02', 1, 110.005, 29.014, '0001'),
  ('ADT-A01-02', '讲解区', 'A01.02', 110.008, 29.010, 0, '', '南', -80, 'NONE', '', '', '', 1,
   110.008, 29.010, '0001'),
  ('ADT-A01-03', '出入口', 'A01.03', 110.002, 29.002, 0, '', '中', -80, 'NONE', '', '', '', 1,
   110.002, 29.002, '0001');

-- relatingId is a spot id and a bearing (EI, SI, WI, NI, EO, SO, WO, NO).
CREATE TABLE followVoices (relatingId TEXT, mediaFile TEXT, delay INTEGER, seqNo INTEGER);
INSERT INTO followVoices VALUES ('A01.01EI', '随行语音.mp3', 0, 1), ('A01.01EO', '随行语音.mp3', 0, 1);

CREATE TABLE bgmusics (spotId TEXT, mediaFile TEXT);
INSERT INTO bgmusics VALUES ('A01', '背景音乐.mp3');

CREATE TABLE spotPhotos (relatingId TEXT, photoFile TEXT, seqNo INTEGER);
INSERT INTO spotPhotos VALUES ('A01.01EI', 'a0101_1.png', 1), ('A01.01EO', 'a0101_1.png', 1),
  ('A01.02SI', 'a0102_1.png', 1), ('A01.02SO', 'a0102_1.png', 1);

-- POIs: type is a map.POICategory value (0 rescue station, 1 ticket window, 2 restaurant,
-- 3 toilet, 5 exit, 6 parking, 7 garage, 8 hotel, 11 bus station, 12 railway station).
CREATE TABLE facilities (facilityId INTEGER PRIMARY KEY, name TEXT, longitude REAL, latitude REAL,
  description TEXT, type INTEGER, spotId TEXT, regionId TEXT, address TEXT, phone TEXT);
INSERT INTO facilities VALUES
  (1, '山门救助站', 110.0025, 29.0030, '24小时值守', 0, 'A01', '0001', '山门东侧', '10000002'),
  (2, '山门售票窗', 110.0020, 29.0025, '门票和环保车票', 1, 'A01', '0001', '山门广场', '10000004'),
  (3, '古桥餐厅', 110.0085, 29.0105, '简餐', 2, 'A01', '0001', '古桥北侧', '10000005'),
  (4, '观景台洗手间', 110.0055, 29.0140, '', 3, 'A01', '0001', '观景台下', ''),
  (5, '山顶出口', 110.0180, 29.0160, '', 5, 'A01', '0001', '山顶', ''),
  (6, '山门宾馆', 110.0015, 29.0015, '标准间', 8, '', '0001', '山门外', '10000006'),
  (7, '山门停车场', 110.0010, 29.0020, '', 6, '', '0001', '山门外', ''),
  (8, '山门修车场', 110.0005, 29.0010, '', 7, '', '0001', '山门外', '10000007'),
  (9, '示例汽车站', 109.9950, 28.9980, '', 11, '', '0001', '镇上', '10000008'),
  (10, '示例火车站', 109.9900, 28.9950, '', 12, '', '0001', '镇上', '10000009');

-- The green-car line drawn on the map: Shape is x y pairs (longitude latitude).
CREATE TABLE transport (Id INTEGER PRIMARY KEY, Name TEXT, Cost REAL, Type TEXT, Start TEXT,
  End TEXT, Remark TEXT, Shape TEXT);
INSERT INTO transport VALUES (0, '环保车一号线', 10, '环保车', '山门站', '山顶站', '',
  '110.002 29.002 110.008 29.010 110.018 29.016');

-- Read by select * and column position (map.Greenbus): id, name, x, y.
CREATE TABLE greencarstations (id INTEGER PRIMARY KEY, name TEXT, x REAL, y REAL);
INSERT INTO greencarstations VALUES (1, '山门站', 110.002, 29.002), (2, '古桥站', 110.008, 29.010),
  (3, '山顶站', 110.018, 29.016);

-- Read by select * and column position (map.Greenbus): id (0..n-1), name, station count,
-- station names, station ids, (unread), the n-1 lengths in metres between stations.
CREATE TABLE greencarlines (id INTEGER PRIMARY KEY, name TEXT, stationCount INTEGER,
  stationNames TEXT, stationIds TEXT, remark TEXT, lengths TEXT);
INSERT INTO greencarlines VALUES (0, '环保车一号线', 3, '山门站 古桥站 山顶站', '1 2 3', '',
  '1064 1179');

-- Read by select * and column position (map search): 1 name, 2 longitude, 3 latitude.
CREATE TABLE spot (spotId TEXT, name TEXT, longitude REAL, latitude REAL);
INSERT INTO spot VALUES ('A01.01', '观景台', 110.005, 29.014), ('A01.02', '古桥', 110.008, 29.010),
  ('A01.03', '山门', 110.002, 29.002), ('A03.01', '溪边', 110.014, 29.006);

PRAGMA user_version = 1;
