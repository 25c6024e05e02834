-- Stand-in for the app's content server: the tools database (es03001tools.sqlite), built by
-- server.py at its start. server.py gives the SQL png(name, w, h) (a generated PNG), server()
-- (this server's URL), yday(offset) (day number of today+offset, as DBTools looks days up) and
-- ddate(offset, format) (today+offset as text).

-- The version row ToolsDB.getVersion reads.
CREATE TABLE info (_id INTEGER PRIMARY KEY, version INTEGER, androidversion INTEGER, iosversion NUMERIC, date TEXT, updated TEXT);
INSERT INTO info VALUES (1, 2, 1, 1, ddate(0, '%Y-%m-%d'), ddate(0, '%Y-%m-%d'));

-- The tools grid. value: -1 weather, -2 a list (its items in table tablename), a company id
-- otherwise; text: the hmitexts name of its label (companies show their name).
CREATE TABLE tools (_id INTEGER PRIMARY KEY, value INTEGER, text TEXT, tablename TEXT, picture BLOB);
INSERT INTO tools VALUES (1, -1, 'weather', '', png('tool weather', 96, 96));
INSERT INTO tools VALUES (2, -2, 'chemists', 'chemists', png('tool chemists', 96, 96));
INSERT INTO tools VALUES (3, 8, '', '', png('tool hospital', 96, 96));
INSERT INTO tools VALUES (4, 9, '', '', png('tool town hall', 96, 96));

-- Chemists on duty: by day number, the companies (":6:7:") and a note.
CREATE TABLE chemists (_id INTEGER PRIMARY KEY, day INTEGER, info TEXT, companies TEXT);
INSERT INTO chemists (day, info, companies) VALUES (yday(-2), 'De 9:00 a 22:00', ':6:');
INSERT INTO chemists (day, info, companies) VALUES (yday(0), '24 horas', ':6:7:');
INSERT INTO chemists (day, info, companies) VALUES (yday(3), '24 horas', ':7:11:');
