-- Stand-in for the app's content server: the comercial database (es03001comercial.sqlite),
-- built by server.py at its start. server.py gives the SQL png(name, w, h) (a generated PNG),
-- server() (this server's URL), yday(offset) (day number of today+offset) and
-- ddate(offset, format) (today+offset as text).

-- The version row ToolsDB.getVersion reads.
CREATE TABLE info (_id INTEGER PRIMARY KEY, version INTEGER, androidversion INTEGER, iosversion NUMERIC, date TEXT, updated TEXT);
INSERT INTO info VALUES (1, 3, 1, 1, ddate(0, '%Y-%m-%d'), ddate(0, '%Y-%m-%d'));

-- Comercials, read with name_<language> AS name and text_<language> AS text. layout 100 opens
-- ComercialLayout100Activity, any other the comercial999 dialog; pictures: how many the server
-- has (picturescomercial/<_id>-<n>.jpg).
CREATE TABLE comercials (_id INTEGER PRIMARY KEY, companyId INTEGER, level INTEGER, layout INTEGER, pictures INTEGER, start TEXT, end TEXT, tag TEXT,
    name_es TEXT, text_es TEXT, name_en TEXT, text_en TEXT);
INSERT INTO comercials VALUES (1, 1, 1, 100, 3, ddate(-5, '%d/%m/%Y'), ddate(25, '%d/%m/%Y'), ':2:',
    'Menú del día', 'Primero, segundo, postre y bebida por 12 euros, de lunes a viernes.',
    'Daily menu', 'Starter, main course, dessert and a drink for 12 euros, Monday to Friday.');
INSERT INTO comercials VALUES (2, 4, 1, 999, 1, ddate(-2, '%d/%m/%Y'), ddate(12, '%d/%m/%Y'), ':3:',
    'Rebajas de invierno', 'Hasta un 50% en toda la tienda.',
    'Winter sales', 'Up to 50% off across the shop.');
INSERT INTO comercials VALUES (3, 2, 2, 100, 0, ddate(0, '%d/%m/%Y'), '', '',
    'Desayuno completo', 'Café, zumo y tostada.',
    'Full breakfast', 'Coffee, juice and toast.');
INSERT INTO comercials VALUES (4, 5, 2, 200, 2, ddate(-10, '%d/%m/%Y'), '', ':3:',
    'Segundo par a mitad de precio', 'En toda la colección de temporada.',
    'Second pair half price', 'On the whole season collection.');

-- The table DBComercial.addComercial/updateComercial write (Comercial.table, language es).
CREATE TABLE comercial_es (_id INTEGER PRIMARY KEY, tag TEXT, companyId NUMERIC, start TEXT, end TEXT, layout NUMERIC, pictures NUMERIC, name TEXT, text TEXT);
