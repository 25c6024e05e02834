-- Stand-in for the app's content server: the app database (es03001app.sqlite), built by
-- server.py at its start. server.py gives the SQL png(name, w, h) (a generated PNG), server()
-- (this server's URL), yday(offset) (day number of today+offset) and ddate(offset, format)
-- (today+offset as text).

-- The version row ToolsDB.getVersion reads.
CREATE TABLE info (_id INTEGER PRIMARY KEY, version INTEGER, androidversion INTEGER, iosversion NUMERIC, date TEXT, updated TEXT);
INSERT INTO info VALUES (1, 4, 1, 1, ddate(0, '%Y-%m-%d'), ddate(0, '%Y-%m-%d'));

-- The app's settings (GSSettings.SETTINGS* keys). weatherurl: LANGUAGE is replaced by the
-- parameters setting w_<device language>. initialtab: the two-pane right pane (-1 weather,
-- -2 the list of tool initialtabtoolid, a company id, 0 subcategories).
CREATE TABLE settings (_id INTEGER PRIMARY KEY, key TEXT, value TEXT);
INSERT INTO settings (key, value) VALUES ('defaultlanguage', 'es');
INSERT INTO settings (key, value) VALUES ('appname', 'Guía de Villamar');
INSERT INTO settings (key, value) VALUES ('city', 'Villamar');
INSERT INTO settings (key, value) VALUES ('latitude', '38.3452');
INSERT INTO settings (key, value) VALUES ('longitude', '-0.4810');
INSERT INTO settings (key, value) VALUES ('inittab', '1');
INSERT INTO settings (key, value) VALUES ('initialtab', '-1');
INSERT INTO settings (key, value) VALUES ('initialtabtoolid', '2');
INSERT INTO settings (key, value) VALUES ('weatherurl', server() || 'weather?lang=LANGUAGE');
INSERT INTO settings (key, value) VALUES ('playurl', 'https://play.google.com/store/apps/details?id=es.lanlelio.gses03001');
INSERT INTO settings (key, value) VALUES ('contactemail', 'info@villamar.example');

-- Colours and font of the screens: _id 1 body, 2 title, 3 tab bar (GSSettings BODY TITLE BAR).
-- Fonts are files in src/main/assets/fonts/.
CREATE TABLE gui (_id INTEGER PRIMARY KEY, backgroundcolor TEXT, textcolor TEXT, textfont TEXT);
INSERT INTO gui VALUES (1, '#F4F1EA', '#2B2B2B', 'DejaVuSans.ttf');
INSERT INTO gui VALUES (2, '#1E5AA8', '#FFFFFF', 'DejaVuSans.ttf');
INSERT INTO gui VALUES (3, '#0D3B66', '#F4D35E', 'DejaVuSans.ttf');

-- Background pictures by name (GSSettings image_*; category<id>, subcategory<id>, generic<n>).
CREATE TABLE backgrounds (_id INTEGER PRIMARY KEY, name TEXT, data BLOB);
INSERT INTO backgrounds (name, data) VALUES ('loading', png('loading', 480, 800));
INSERT INTO backgrounds (name, data) VALUES ('loading_land', png('loading_land', 800, 480));
INSERT INTO backgrounds (name, data) VALUES ('generic1', png('generic1', 480, 800));
INSERT INTO backgrounds (name, data) VALUES ('generic2', png('generic2', 480, 800));
INSERT INTO backgrounds (name, data) VALUES ('no_picture', png('no_picture', 320, 240));
INSERT INTO backgrounds (name, data) VALUES ('directory', png('directory', 480, 800));
INSERT INTO backgrounds (name, data) VALUES ('about', png('about', 480, 800));
INSERT INTO backgrounds (name, data) VALUES ('about_title', png('about_title', 480, 160));
INSERT INTO backgrounds (name, data) VALUES ('category1', png('background category1', 480, 800));
INSERT INTO backgrounds (name, data) VALUES ('category3', png('background category3', 480, 800));
INSERT INTO backgrounds (name, data) VALUES ('subcategory1', png('background subcategory1', 480, 800));
INSERT INTO backgrounds (name, data) VALUES ('subcategory5', png('background subcategory5', 480, 800));
INSERT INTO backgrounds (name, data) VALUES ('chemistry', png('chemistry', 480, 800));
INSERT INTO backgrounds (name, data) VALUES ('weather', png('weather', 480, 800));
INSERT INTO backgrounds (name, data) VALUES ('searchcompany', png('searchcompany', 480, 800));
INSERT INTO backgrounds (name, data) VALUES ('searchcomercial', png('searchcomercial', 480, 800));

-- Search words, one column per language; companies carry them as ":id:" in their tag column.
CREATE TABLE tags (_id INTEGER PRIMARY KEY, es TEXT, en TEXT, icon BLOB);
INSERT INTO tags VALUES (1, 'pizza', 'pizza', png('tag1', 32, 32));
INSERT INTO tags VALUES (2, 'menú del día', 'daily menu', png('tag2', 32, 32));
INSERT INTO tags VALUES (3, 'ropa', 'clothes', png('tag3', 32, 32));
INSERT INTO tags VALUES (4, 'urgencias', 'emergencies', png('tag4', 32, 32));
INSERT INTO tags VALUES (5, 'wifi', 'wifi', png('tag5', 32, 32));
INSERT INTO tags VALUES (6, 'zapatos', 'shoes', png('tag6', 32, 32));

-- The table DBApp.addTag/updateTag write (language es).
CREATE TABLE tag_es (_id INTEGER PRIMARY KEY, name TEXT, icon BLOB);

-- The categories and subcategories of the parameters database this app shows.
CREATE TABLE categories (id INTEGER PRIMARY KEY);
INSERT INTO categories VALUES (0), (1), (2), (3), (4), (5);
CREATE TABLE subcategories (id INTEGER PRIMARY KEY);
INSERT INTO subcategories VALUES (0), (1), (2), (3), (4), (5), (6), (7), (8);
